/*
 * Builds a sorted, letter-grouped list of SpellItem wrappers plus a list of IndexEntry letter
 * headers for a sticky index. buildIndex wraps each source element, sorts the alphabetic ones by
 * spell and puts the rest, grouped under "#", after them. It then feeds them one by one to
 * insertItem and insertEntry. Each returned position becomes the starting point of the next
 * search, so scanning resumes from the last slot instead of the list start. insertItem also
 * maintains each item's differentWithLast flag, which the header decoration reads to decide where
 * a group header starts.
 */
package lib.sticky.index;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.sticky.model.IndexEntry;
import lib.sticky.model.SpellItem;
import lib.sticky.spelling.Spellable;

public class StickyIndexer<T extends Spellable> {
    private int count = 0;// 总长度
    private int pinnedCount = 0;// 置顶项目数量
    private int pinnedTotal = 0;// 总共置顶项目数量（含头部文件个数）
    private int extraCount = 0;// 其它项目个数
    private int extraTotal = 0;// 其它项目总个数（含头部文件个数）
    private List<SpellItem<T>> items;// 列表，包括置顶项目
    private List<IndexEntry> entries;// 索引，不包括置顶项目

    public StickyIndexer() {
        items = new ArrayList<>();
        entries = new ArrayList<>();
    }

    /**
     * 插入项目
     * 已知从小到大的顺序，插入在相应位置，并修改位置表达
     *
     * @param from 插入的起始位置（置顶起始位置0，其它项目的位置算在置顶之后）
     * @param t    项目
     * @return 返回已插入的位置信息
     */
    public int insertItem(int from, @NonNull T t) {
        // Scans forward from from for the first existing item whose spell is greater than the new
        // item's raw word2spell(); if none is found the loop ends and the item is appended below.
        int index = from;
        while (index < items.size()) {
            if (t.word2spell().compareTo(items.get(index).spell) < 0) {// 找到插入位置
                SpellItem<T> item = new SpellItem<>(t);// 创建新项目
                item.initSpell();// 初始化拼音
                // Non-alphabetic items get an empty firstLetter and go into the "#" group, the
                // same treatment buildIndex gives them.
                if (!isAlphabetic(item.firstLetter)) {
                    item.firstLetter = "";
                    item.groupKey = "#";
                }
                // If either the new item or the item at the found slot is non-alphabetic, the loop
                // is left and the item is appended at the end instead of placed here.
                if (!isAlphabetic(item.firstLetter) || !isAlphabetic(items.get(index).firstLetter)) {
                    break;
                }
                items.add(index, item);
                // The first slot of the scanned range always starts a group; otherwise the flag is
                // true only when the first letter differs from the item above, so a "B" item under
                // another "B" item gets false.
                if (index == from) {
                    item.setDifferentWithLast(true);
                }
                if (index - 1 >= from) {
                    SpellItem<T> last = items.get(index - 1);
                    item.setDifferentWithLast(!item.firstLetter.equals(last.firstLetter));
                }// 否则为插入的第一个项目，不需要设置 differentWithLast = true
                // The item pushed down now follows the new one, so its flag is recomputed against
                // the new item's letter.
                if (index + 1 < items.size()) {
                    SpellItem<T> next = items.get(index + 1);
                    next.setDifferentWithLast(!item.firstLetter.equals(next.firstLetter));
                }// 否则为添加到最后一个项目
                return index;
            }
            index++;
        }
        SpellItem<T> item = new SpellItem<>(t);// 创建新项目
        item.initSpell();// 初始化拼音
        if (!isAlphabetic(item.firstLetter)) {
            item.firstLetter = "";
            item.groupKey = "#";
        }
        // When no items sit beyond pinnedCount + extraCount the appended item is the first of its
        // section and starts a group; otherwise it is compared with the current last item.
        if (items.size() == pinnedCount + extraCount) {// 项目数量为空，或者尚无非置顶项目
            item.setDifferentWithLast(true);// 当前首字母全大写，不特殊处理，统一设置 true
        } else {
            SpellItem<T> last = items.get(items.size() - 1);
            item.setDifferentWithLast(!item.firstLetter.equals(last.firstLetter));
        }
        items.add(item);
        return items.size() - 1;
    }

    /**
     * 插入首字母索引标头
     *
     * @param from 起始处
     * @param t    标头字符串
     * @param pos  标头的位置
     * @return 标头在索引中的位置
     */
    public int insertEntry(int from, @NonNull String t, int pos) {
        int index = from;
        while (index < entries.size()) {
            // Both nested conditions hold only when t and the current title are both alphabetic or
            // both not; a mismatch breaks out and appends. Within the same kind, larger titles are
            // skipped, a smaller one gets the upper-cased t inserted before it, and an equal one
            // inserts nothing, so each letter appears once. Example: titles A, C with t "B" skip
            // A, insert B at 1 and raise C's position by one.
            if (isAlphabetic(t) || !isAlphabetic(entries.get(index).title)) {
                if (!isAlphabetic(t) || isAlphabetic(entries.get(index).title)) {
                    if (t.compareTo(entries.get(index).title) > 0) {
                        index++;
                        continue;
                    } else if (t.compareTo(entries.get(index).title) < 0) {
                        entries.add(index, new IndexEntry(t.toUpperCase(), pos));
                    }
                    // Every entry after index has its position raised by one, so those headers
                    // follow the items shifted down by the insertion.
                    for (int pinned = index + 1; pinned < entries.size(); pinned++) {
                        entries.get(pinned).position++;// 更新后续标头的 position
                    }
                    return index;
                }
            }
            break;
        }
        // An appended title keeps t's case as given and shifts no other positions.
        entries.add(new IndexEntry(t, pos));// 添加到末尾
        index = entries.size() - 1;
        return index;
    }

    /**
     * 在现有列表和索引基础之上，添加新项目，并建立索引
     */
    public void buildIndex(List<T> source) {
        // Insertion resumes after the items and entries already counted by the pinned and extra
        // fields.
        int index = pinnedCount + extraCount;// 默认从现有项目之后插入
        int entryIndex = pinnedTotal + extraTotal;
        List<SpellItem<T>> target = new ArrayList<>();// 以字母开头的新项目
        List<SpellItem<T>> special = new ArrayList<>();// 特殊字符项目
        for (int i = 0; i < source.size(); i++) {
            SpellItem<T> item = new SpellItem<>(source.get(i));
            item.initSpell();// 初始化拼音
            if (!isAlphabetic(item.firstLetter)) {
                item.firstLetter = "";// 若非字母，显示为"#"
                item.groupKey = "#";// 数字与特殊字符列表为同一组
                special.add(item);// 添加到特殊字符列表中
                continue;
            }
            target.add(item);
        }
        // Only lettered items are sorted by spell; "#" items keep their source order and follow
        // them.
        Collections.sort(target);
        if (!(special == null || special.isEmpty())) {// 特殊词组（以数字与特殊字符开头）置后
            target.addAll(special);
        }
        // Each call's result is passed as from to the next call, so every search starts at the
        // slot just used.
        for (int i = 0; i < source.size(); i++) {
            String firstletter = target.get(i).firstLetter;
            index = insertItem(index, target.get(i).item);
            entryIndex = insertEntry(entryIndex, firstletter, index);
        }
    }

    private boolean isAlphabetic(String firstLetter) {
        // Counts as alphabetic when the whole string encodes to more than one byte in the platform
        // charset, such as a multi-byte character, or when its single byte is an ASCII letter A–Z
        // or a–z; "5" (byte 53) is not.
        if (TextUtils.isEmpty(firstLetter)) return false;
        byte[] bytes = firstLetter.getBytes();
        return bytes.length > 1 || (bytes[0] >= 65 && bytes[0] <= 90) || (bytes[0] >= 97 && bytes[0] <= 122);
    }

    public int getCount() {
        return count;
    }

    public List<SpellItem<T>> getItems() {
        return this.items;
    }

    public List<IndexEntry> getEntries() {
        return this.entries;
    }
}
