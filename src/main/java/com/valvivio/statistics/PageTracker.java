/*
 * Static page state with volatile fields, so any thread sees the latest value; they start as empty
 * ids and page number 1, and nothing in this class writes them.
 */
package com.valvivio.statistics;

/**
 * The page the member is on, for page-view logs: its id, the page it was opened from, and how many
 * pages deep it is.
 */
class PageTracker {
    private static volatile String pageId = "";
    private static volatile String parentPageId = "";
    private static volatile int pageNumber = 1;

    static String getPageId() {
        return pageId;
    }

    static String getParentPageId() {
        return parentPageId;
    }

    static int getPageNumber() {
        return pageNumber;
    }
}
