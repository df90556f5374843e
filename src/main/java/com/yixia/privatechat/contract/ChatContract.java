/*
 * Pairs a view, which shows or hides parts by an int type, sets its title and opens an action
 * sheet, with a presenter that handles black-list and report actions.
 */
package com.yixia.privatechat.contract;

/**
 * Chat screen and its presenter (title, report and black-list sheet).
 */
public interface ChatContract {

    interface View {
        void showView(int type);

        void hideView(int type);

        void setTitle(String title);

        void showActionSheet(boolean isBlack);
    }

    interface Presenter {
        void start();

        void setUserId(long userId);

        void checkBlackList();

        void reportMember();

        void addBlack();

        void removeBlack();
    }
}
