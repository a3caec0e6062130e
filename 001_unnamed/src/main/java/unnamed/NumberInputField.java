/*
 * A DateForm input of at most two characters that reports code 1 to the form after every input.
 * Keys -1 to -4, and every key while the field is unfocused, go to the GameTimer base. Any other
 * key clears the text once it already holds two characters, so the next entry starts over, and
 * then goes to the base too (which opens the text box).
 */
package unnamed;

final class NumberInputField extends GameTimer {
    
        private final DateForm owner;
    
        NumberInputField(DateForm form) {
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
            // Command -4 jumps to monthField and -3 to yearField, but only when the text is empty
            // or full; a partial entry such as one digit passes the command to the base class.
            if (cmdType == -4 && (getText().trim().length() <= 0 || getText().trim().length() >= 2)) {
                owner.monthField.requestFocus();
            } else if (cmdType == -3 && (getText().trim().length() <= 0 || getText().trim().length() >= 2)) {
                owner.yearField.requestFocus();
            } else {
                super.processMove(cmdType);
            }
        }
    
        public final void onInput(String text, boolean isFinal) {
            super.onInput(text, isFinal);
            owner.onCode(1);
        }

    }
