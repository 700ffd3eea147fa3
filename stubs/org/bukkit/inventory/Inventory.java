// Stand-in for the Bukkit API, not the server: a menu or a player's 36 slots, with stacks of 64.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {

    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] contents;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.contents = new ItemStack[size];
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return contents.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack[] getContents() {
        return contents;
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    // Each argument's rest that did not fit, by its index; stacks of the same material fill before empty slots.
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int rest = items[i].amount;
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < contents.length && rest > 0; slot++) {
                    if (pass == 1 && contents[slot] == null) {
                        contents[slot] = new ItemStack(items[i].type, 0);
                    }
                    if (contents[slot] != null && contents[slot].type == items[i].type) {
                        // Every stack here tops out at 64 and matches by material alone, unlike
                        // Bukkit, which uses each material's own maximum stack size and also
                        // requires matching item meta.
                        int moved = Math.min(rest, 64 - contents[slot].amount);
                        contents[slot].amount += moved;
                        rest -= moved;
                    }
                }
            }
            if (rest > 0) {
                left.put(i, new ItemStack(items[i].type, rest));
            }
        }
        return left;
    }

    // Each argument's rest that was not there to take, by its index.
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int rest = items[i].amount;
            for (int slot = 0; slot < contents.length && rest > 0; slot++) {
                if (contents[slot] != null && contents[slot].type == items[i].type) {
                    int taken = Math.min(rest, contents[slot].amount);
                    contents[slot].amount -= taken;
                    rest -= taken;
                    if (contents[slot].amount == 0) {
                        contents[slot] = null;
                    }
                }
            }
            if (rest > 0) {
                left.put(i, new ItemStack(items[i].type, rest));
            }
        }
        return left;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        int count = 0;
        for (ItemStack stack : contents) {
            // Meta is ignored here, while Bukkit counts only stacks similar to the given item.
            if (stack != null && stack.type == item.type) {
                count += stack.amount;
            }
        }
        return count >= amount;
    }
}
