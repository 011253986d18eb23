/*
 * Builds a sorted list of the attributes the local player's entity type has by default, each with
 * a readable name, its full registry id and its default value, and formats such values for
 * display. getPlayerAttributes walks the whole attribute registry, keeps only the entries the
 * player's default attribute supplier holds, and names each one through formatName. formatDefault
 * turns a double into short display text.
 */
package galdetra.admincommandtool.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

public class AttributeData {

    public record AttrEntry(String displayName, String attributeId, double defaultValue) {}

    public static List<AttrEntry> getPlayerAttributes() {
        List<AttrEntry> entries = new ArrayList<>();
        Minecraft mc = Minecraft.getInstance();

        // With no local player, or no default supplier for its type, an empty list is returned
        // rather than null.
        if (mc.player == null) {
            return entries;
        }

        AttributeSupplier supplier = DefaultAttributes.getSupplier(mc.player.getType());

        if (supplier == null) {
            return entries;
        }

        for (var entry : BuiltInRegistries.ATTRIBUTE.entrySet()) {
            ResourceKey<Attribute> key = entry.getKey();
            Identifier id = key.identifier();

            // The registry is looked up again by id to get a Holder.Reference, which is the form
            // hasAttribute and getValue take.
            var holderOptional = BuiltInRegistries.ATTRIBUTE.get(id);
            if (holderOptional.isEmpty()) continue;
            Holder.Reference<Attribute> holder = holderOptional.get();
            
            if (!supplier.hasAttribute(holder)) continue;

            // This is the entity type's default from the supplier, not the player's current value.
            double def = supplier.getValue(holder);
            entries.add(new AttrEntry(formatName(id.getPath()), id.toString(), def));
        }

        // Sorting is by the formatted name, so the order can differ from the order of the ids.
        entries.sort(Comparator.comparing(n -> n.displayName));
        return entries;
    }

    public static String formatDefault(double val) {
        // Whole numbers print without a decimal point, so 20.0 gives "20". Other values are
        // rounded to five places, then trailing zeros and a trailing dot are stripped, so 0.1
        // gives "0.10000", then "0.1".
        if (val == (long) val) {
            return String.valueOf((long) val);
        }
        return String.format("%.5f", val).replaceAll("0*$", "").replaceAll("\\.$", "");
    }

    /**
     * Each '_' or '.' becomes a space and the next character is upper-cased, so
     * "generic.max_health" gives "Generic Max Health".
     */
    private static String formatName(String path) {
        StringBuilder sb = new StringBuilder();
        boolean cap = true; // capitalize first letter
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '_' || c == '.') {
                sb.append(' ');
                cap = true;
            } else {
                sb.append(cap ? Character.toUpperCase(c) : c);
                cap = false;
            }
        }
        return sb.toString();
    }

    private AttributeData() {}
}
