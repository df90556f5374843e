/*
 * Wraps a Spellable with its upper-cased spelling, first letter and group key so items can be
 * sorted by spelling and grouped under headers.
 */
package lib.sticky.model;

import lib.sticky.spelling.Spellable;

public class SpellItem<T extends Spellable> implements Comparable {
    public T item;// 项目本身
    public String firstLetter;// 标头首字母
    public String spell;// 项目拼音
    public String groupKey;// 分组名

    /**
     * Ordering is by spell alone, which is what Collections.sort uses in StickyIndexer.buildIndex;
     * both sides need initSpell to have run.
     */
    @Override
    public int compareTo(Object object) {
        return this.compareSpell((SpellItem) object);
    }

    public SpellItem(T t) {
        item = t;
    }

    /**
     * StickyIndexer sets this when the item starts a new letter group, and StickyHeaderDecoration
     * draws a header above such items.
     */
    private boolean differentWithLast = false;// 默认与上个 spell 首字母相同，是否不同的标识

    public void setDifferentWithLast(boolean differentWithLast) {
        this.differentWithLast = differentWithLast;
    }

    public boolean isDifferentWithLast() {
        return differentWithLast;
    }

    public int compareSpell(SpellItem thatItem) {
        return spell.compareTo(thatItem.spell);
    }

    /**
     * The hash follows the wrapped item only, and is 0 when it is null.
     */
    @Override
    public int hashCode() {
        return item == null ? 0 : item.hashCode();
    }

    /**
     * Must run before sorting or comparing. An empty word2spell result makes substring(0, 1) throw
     * StringIndexOutOfBoundsException; groupKey starts equal to firstLetter and StickyIndexer
     * replaces both for non-letters.
     */
    public void initSpell() {
        if (item != null) {
            spell = item.word2spell().toUpperCase();
            firstLetter = spell.substring(0, 1).toUpperCase();
            groupKey = firstLetter;
        }// else === null, then spell, firstSpell == null
    }

    @Override
    public String toString() {
        return "this.spell = " + spell +
                ",this.firstSpell = " + firstLetter +
                ",this.differentWithLast = " + differentWithLast;
    }

}
