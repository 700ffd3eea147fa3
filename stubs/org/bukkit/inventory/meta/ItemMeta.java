// Stand-in for the Bukkit API, not the server: an item's display name, lore and custom model data.
package org.bukkit.inventory.meta;

import java.util.List;

public class ItemMeta {

    private String displayName;
    private List<String> lore;
    private Integer customModelData;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public void setCustomModelData(Integer customModelData) {
        this.customModelData = customModelData;
    }

    @Override
    public String toString() {
        return "\"" + displayName + "\"" + (lore != null ? " " + lore : "") + (customModelData != null ? " model " + customModelData : "");
    }
}
