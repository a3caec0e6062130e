package unnamed;

/** Told by a Menu to activate its selected entry. */
public interface Activatable{

    void select();
}
