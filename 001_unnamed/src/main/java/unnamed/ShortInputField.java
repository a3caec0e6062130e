/*
 * A DateForm input of at most two characters that reports code 2 to the form after every input.
 * Keys -1 to -4, and every key while unfocused, go to the GameTimer base. Any other key clears
 * text that already holds two characters, then goes to the base too (which opens the text box).
 */
package unnamed;

final class ShortInputField extends GameTimer {
    
        private final DateForm owner;
    
        ShortInputField(DateForm form) {
            owner = form;
        }
    
        public final void handleKey(int keyCode) {
            if (keyCode == -3 || keyCode == -4 || keyCode == -2 || keyCode == -1
                    || !hasFocus()) {
                super.handleKey(keyCode);
                return;
            }
            if (getText().trim().length() >= 2) {
                //clear if max length is reached
                setText("");
            }
            super.handleKey(keyCode);
        }
    
        public final void processMove(int cmdType) {
            // Command -4 jumps to yearField and -3 to dayField, only when the text is empty or
            // full; a single character passes the command to the base class.
            if (cmdType == -4 && (getText().trim().length() <= 0 || getText().trim().length() >= 2)) {
                owner.yearField.requestFocus();
            } else if (cmdType == -3 && (getText().trim().length() <= 0 || getText().trim().length() >= 2)) {
                owner.dayField.requestFocus();
            } else {
                super.processMove(cmdType);
            }
        }
    
        public final void onInput(String text, boolean isFinal) {
            super.onInput(text, isFinal);
            owner.onCode(2);
        }

    }
