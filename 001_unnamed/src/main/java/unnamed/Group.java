/*
 * Immutable triple of an int kind, a label and a value; getId and getName return kind and label
 * under other names.
 */
package unnamed;

public final class Group {
    private int kind;
    private String label;
    private String value;

    public Group(int kind, String label, String value) {
        this.kind = kind;
        this.label = label;
        this.value = value;
    }

    public final int getKind() {
        return this.kind;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getId() {
        return this.kind;
    }

    public final String getName() {
        return this.label;
    }

    public final String getValue() {
        return this.value;
    }
}
