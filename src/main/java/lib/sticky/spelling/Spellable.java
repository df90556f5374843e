/*
 * Supplies the spelling text that items are sorted and grouped by.
 */
package lib.sticky.spelling;

public interface Spellable {
    String word2spell();
}
