/*
 * Pairs a header letter with the item position it labels, as built by StickyIndexer.insertEntry.
 */
package lib.sticky.model;

public class IndexEntry {
    public String title;  // 首字母
    public int position;// 对应的 spells 索引

    public IndexEntry(String title, int position) {
        this.title = title;
        this.position = position;
    }

    /**
     * Equality looks only at title, ignoring position; an entry with a null title equals nothing.
     */
    @Override
    public boolean equals(Object obj) {
        return !(title == null || obj == null || !(obj instanceof IndexEntry))
                && title.equals(((IndexEntry) obj).title);
    }

    @Override
    public String toString() {
        return title + ", " + position;
    }
}
