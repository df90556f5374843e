package com.lorleria.mvpowerlibrary.wrapper.edit;

/**
 * Settings of an animated cover. No extracter is built in this library.
 */
public class MVEAnimateThumbExtractSetting {
}
