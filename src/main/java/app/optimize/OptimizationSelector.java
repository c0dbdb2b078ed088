/*
 * Chooses one item name from a list by narrowing it through four filters in a fixed order: rank
 * above -1, kind 1, status 0, then the highest level; it then takes the item with the greatest
 * weight. Each filter returns its input unchanged when nothing matches, so no filter ever empties
 * a non-empty list.
 */
package app.optimize;

import com.huawei.appgallery.serviceverifykit.d.d.b_2;

import java.util.ArrayList;
import java.util.List;

import optimization.OptimizationItem;

public class OptimizationSelector {
    /**
     * Keeps the items that share the largest level seen: a higher level clears what was kept, an
     * equal one is added, and a lower one is skipped. Because the running maximum starts at 0,
     * negative levels are never kept. For levels 2, 3, 3, 1 the result is the two items at level
     * 3.
     */
    private List<OptimizationItem> filterHighestLevel(List<OptimizationItem> optimizationItems) {
        List<OptimizationItem> currentMaterials = new ArrayList<>();
        int highestLevel = 0;
        for (OptimizationItem item : optimizationItems) {
            if (item.getLevel() > highestLevel) {
                currentMaterials.clear();
                highestLevel = item.getLevel();
            } else if (item.getLevel() != highestLevel) {
                b_2.b.c("OptimizationCenter", "condition Low level");
                continue;
            }
            currentMaterials.add(item);
        }
        if (!currentMaterials.isEmpty()) {
            return currentMaterials;
        } else {
            return optimizationItems;
        }
    }

    private List<OptimizationItem> filterStatusZero(List<OptimizationItem> optimizationItems) {
        List<OptimizationItem> currentMaterials = new ArrayList<>();
        for (OptimizationItem item : optimizationItems) {
            if (item.getStatus() == 0) {
                currentMaterials.add(item);
            }
        }
        if (!currentMaterials.isEmpty()) {
            return currentMaterials;
        } else {
            return optimizationItems;
        }
    }

    private List<OptimizationItem> filterKindOne(List<OptimizationItem> optimizationItems) {
        List<OptimizationItem> currentMaterials = new ArrayList<>();
        for (OptimizationItem item : optimizationItems) {
            if (item.getKind() == 1) {
                currentMaterials.add(item);
            }
        }
        if (!currentMaterials.isEmpty()) {
            return currentMaterials;
        } else {
            return optimizationItems;
        }
    }

    private List<OptimizationItem> filterNonNegative(List<OptimizationItem> optimizationItems) {
        List<OptimizationItem> currentMaterials = new ArrayList<>();
        for (OptimizationItem item : optimizationItems) {
            if (item.getRank() > -1) {
                currentMaterials.add(item);
            }
        }
        if (!currentMaterials.isEmpty()) {
            return currentMaterials;
        } else {
            return optimizationItems;
        }
    }

    public String selectName(List<OptimizationItem> optimizationItems) {
        List<OptimizationItem> itemList;
        itemList = filterNonNegative(optimizationItems);
        itemList = filterKindOne(itemList);
        itemList = filterStatusZero(itemList);
        itemList = filterHighestLevel(itemList);
        int highestWeight = 0;
        String name = "";
        if (itemList.size() > 0) {
            for (OptimizationItem item : itemList) {
                // With >=, the last of several tied weights wins; for weights 5, 7, 7 the name
                // comes from the second 7. Negative weights never pass, so if every weight is
                // negative, the name stays empty.
                if (item.getWeight() >= highestWeight) {
                    highestWeight = item.getWeight();
                    name = item.getName();
                }
            }
        }
        return name;
    }

}
