package tv.garvoza.linkchat.domain;

/**
 * Answer of a link-chat request; nothing reads its fields yet.
 */
public class LinkChatRoomInfo {
}
