package unnamed;

public interface ItemListener2 {
    void onItem(ChatMessage message);
}
