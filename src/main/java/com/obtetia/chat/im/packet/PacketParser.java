/*
 * Validates and parses one packet at the current position of a ByteBuffer. isValidPacket records
 * the start position and the two-byte length, and checks the length against the bytes available
 * and against the start and end tags. parse then reads the command at a fixed offset from that
 * recorded start and builds the matching IncomingPacket subclass, whose constructor consumes the
 * bytes. Because parse relies on startPosition, isValidPacket must be called first, on the same
 * buffer and the same instance. Any command without a case, and any packet whose parsing throws
 * PacketParseException, becomes an UnknownPacket.
 */
package com.obtetia.chat.im.packet;

import com.obtetia.chat.im.packet.incoming.reply.ByteReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.ChatPacket;
import com.obtetia.chat.im.packet.incoming.reply.CommentReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.CommentReplyRawPacket;
import com.obtetia.chat.im.packet.incoming.reply.DataReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.DirectorReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.GiftReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.LiveInfoReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.LoginLiveReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.LoginReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.LogoutLiveReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.LogoutReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.NoticeReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.NoticeReplyRawPacket;
import com.obtetia.chat.im.packet.incoming.reply.PraiseReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.RawReplyPacket;
import com.obtetia.chat.im.packet.incoming.reply.ReplyBytesPacket;
import com.obtetia.chat.im.packet.incoming.reply.ReplyDataPacket;
import com.obtetia.chat.im.packet.common.PingPacket;
import com.obtetia.chat.im.packet.common.UnknownPacket;

import java.nio.ByteBuffer;

public class PacketParser {
    /**
     * Both fields are written by isValidPacket and read by parse; PacketDecoder makes a new parser
     * for each buffer.
     */
    private int startPosition = 0;
    private int packetLength = 0;

    public boolean isValidPacket(ByteBuffer buff) {
        boolean ret = false;
        startPosition = buff.position();
        int bufferLen = buff.limit() - buff.position();
        // Fewer than two bytes cannot hold the length, so the packet is rejected.
        if (bufferLen >= 2) {
            // getChar reads the length as unsigned and big-endian, giving 0 to 65535, and the
            // count covers the whole packet, header and footer included.
            packetLength = buff.getChar(startPosition);
            if (packetLength > 0 && packetLength <= bufferLen) { //如果包长度合法
                //然后检查包头和包尾
                byte startTag = (byte) (buff.get(startPosition + 2) & 0x0F);
                byte endTag = buff.get(startPosition + packetLength - 1);
                // The low nibble of the family byte at offset 2 must be 2, and the packet's last
                // byte must be 3. Example: with 27 bytes available, a length of 27, byte 2 equal
                // to 0x22 and byte 26 equal to 0x03, the packet passes; a length of 30 would fail
                // the bound check.
                if (startTag == 0x2 && endTag == 0x3) { //包头和包尾合法
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * The command short sits after the two-byte length and the one-byte family, at offset 3.
     */
    private short readType(ByteBuffer buff) {
        return buff.getShort(startPosition + 3);
    }

    /**
     * bLength is the total packet length handed to each constructor, which derives the body size
     * from it.
     */
    public ParsedPacket parse(ByteBuffer buff, int bLength)
            throws PacketParseException {

        IncomingPacket packet;
        try {
            short type = readType(buff);
            // These command numbers must match the casts in PacketDispatchHandler.dispatch;
            // command 10 builds a PingPacket, for which the dispatcher has no case.
            switch (type) {

                case 10:
                    packet = new PingPacket(buff, bLength);
                    break;
                case 700:
                    packet = new ReplyDataPacket(buff, bLength);
                    break;

                case 900:
                    packet = new NoticeReplyPacket(buff, bLength);
                    break;

                case 100:
                    packet = new LoginReplyPacket(buff, bLength);
                    break;

                case 101:
                    packet = new LogoutReplyPacket(buff, bLength);
                    break;
                case 102:
                    packet = new LoginLiveReplyPacket(buff, bLength);
                    break;

                case 103:
                    packet = new LogoutLiveReplyPacket(buff, bLength);
                    break;
                case 300:
                    packet = new LiveInfoReplyPacket(buff, bLength);
                    break;
                case 200:
                    packet = new CommentReplyPacket(buff, bLength);
                    break;
                case 20:
                    packet = new ReplyBytesPacket(buff, bLength);
                    break;

                case 205:
                    packet = new ByteReplyPacket(buff, bLength);
                    break;

                case 1000:
                    packet = new DataReplyPacket(buff, bLength);
                    break;

                case 800:
                    packet = new PraiseReplyPacket(buff, bLength);
                    break;

                case 204:
                    packet = new GiftReplyPacket(buff, bLength);
                    break;


                case 202:
                    packet = new RawReplyPacket(buff, bLength);
                    break;

                case 1100:
                    packet = new CommentReplyRawPacket(buff, bLength);
                    break;
                case 400:
                    packet = new NoticeReplyRawPacket(buff, bLength);
                    break;
                // 处理聊天信息

                case 500:
                    packet = new ChatPacket(buff, bLength);
                    break;
                case 600:
                    packet = new DirectorReplyPacket(buff, bLength);
                    break;

                default:
                    packet = new UnknownPacket(buff, bLength);
                    break;
            }
        } catch (PacketParseException e) {
            // Rewinds to the recorded start so UnknownPacket reads the packet from its first byte;
            // a PacketParseException from this second attempt propagates to the caller.
            buff.position(startPosition);
            packet = new UnknownPacket(buff, bLength);
        }
        return packet;
    }
}
