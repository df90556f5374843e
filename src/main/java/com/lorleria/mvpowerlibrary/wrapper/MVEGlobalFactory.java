/*
 * Returns a new XkxEditFactory for the XKX type and null for any other type, including a null
 * argument.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.edit.XkxEditFactory;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactory;

/**
 * Hands out the edit factory of a kind.
 */
public class MVEGlobalFactory {
    public static MVEEditFactory createEditFactory(MVEEditFactory.FactoryType type) {
        if (type == MVEEditFactory.FactoryType.XKX) {
            return new XkxEditFactory();
        }
        return null;
    }
}
