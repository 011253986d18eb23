// Stand-in for the server entry the client is connected to; not the real one.
package net.minecraft.client.multiplayer;

public class ServerData {
	public String ip;

	public ServerData(String ip) {
		this.ip = ip;
	}
}
