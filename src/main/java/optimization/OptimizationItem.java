package optimization;

/**
 * One optimization candidate: the selector keeps rank > -1, kind 1, status 0, the highest level,
 * then takes the name with the highest weight.
 */
public class OptimizationItem {
    private final String name;
    private final int level;
    private final int status;
    private final int kind;
    private final int rank;
    private final int weight;

    public OptimizationItem(String name, int level, int status, int kind, int rank, int weight) {
        this.name = name;
        this.level = level;
        this.status = status;
        this.kind = kind;
        this.rank = rank;
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }

    public int getKind() {
        return kind;
    }

    public int getRank() {
        return rank;
    }

    public int getWeight() {
        return weight;
    }
}
