package unnamed;

/**
 * Layout manager base: places a container's children and reports its preferred size.
 */
public abstract class Layout {
    public abstract void layoutContainer(Container parent);

    public abstract Size preferredSize(Container parent);

    public void addLayoutComponent(Object constraint, Component cmp, Container parent) {
        if (constraint != null) throw new IllegalArgumentException("Component constraint is not supported by " + this);
    }

    public void removeLayoutComponent(Component cmp) {
    }

    public Object getConstraint(Component cmp) {
        return null;
    }
}
