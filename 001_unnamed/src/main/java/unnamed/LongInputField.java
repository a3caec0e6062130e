/*
 * A DateForm input of at most four characters that reports code 3 to the form after every input.
 * Keys -1 to -4, and every key while unfocused, go to the GameTimer base. Any other key clears
 * text that already holds four characters, then goes to the base too (which opens the text box).
 */
package unnamed;

final class LongInputField extends GameTimer {
    
        private final DateForm owner;

        LongInputField(DateForm form) {
            owner = form;
        }

        public final void handleKey(int keyCode) {
            if (keyCode == -3 || keyCode == -4 || keyCode == -2 || keyCode == -1
                    || !hasFocus()) {
                super.handleKey(keyCode);
                return;
            }
            if (getText().trim().length() >= 4) {
                //clear if max length is reached
                setText("");
            }
            super.handleKey(keyCode);
        }

        public final void processMove(int cmdType) {
            // Command -3 jumps to monthField and -4 to dayField, only when the text is empty or
            // has four characters; a partial entry such as 199 passes the command to the base
            // class.
            if (cmdType == -3 && (getText().trim().length() <= 0 || getText().trim().length() >= 4)) {
                owner.monthField.requestFocus();
            } else if (cmdType == -4 && (getText().trim().length() <= 0 || getText().trim().length() >= 4)) {
                owner.dayField.requestFocus();
            } else {
                super.processMove(cmdType);
            }
        }

        public final void onInput(String text, boolean isFinal) {
            super.onInput(text, isFinal);
            owner.onCode(3);
        }

    }
