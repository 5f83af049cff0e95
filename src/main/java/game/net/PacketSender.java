/*
 * Builds and sends the client's outgoing commands over one shared channel. Each public method
 * creates a Packet with a command byte, writes its arguments in a fixed order through the packet's
 * writer, hands the packet to the channel, and then calls cleanup on it. Three private helpers add
 * a second sub-command byte for the 0xE2, 0xE3 and 0xE4 command groups, so the group byte plus the
 * sub-command together select the command. The shared instance also remembers the last position it
 * sent, so an unchanged position is not sent again. Clearing the instance drops that remembered
 * position and the channel reference together.
 */
package game.net;

import game.NHQuyet;
import game.Static;
import game.net.main.GameMidlet;
import game.net.main.GameState;

import java.io.IOException;

public final class PacketSender {

    /**
     * Last coordinates written by sendPositionIfChanged. Both start at zero, so a first call with
     * (0, 0) sends nothing.
     */
    private int lastX;
    private int lastY;
    /**
     * Lazily created shared sender. clears and _clears set it back to null, so the next
     * getInstance builds a fresh sender with a new channel lookup and a zeroed last position.
     */
    private static PacketSender instance;

    /**
     * Channel that every packet from this sender goes through. It is fetched once in the
     * constructor, so a sender keeps whatever channel ChannelFactory returned when the sender was
     * built.
     */
    private PacketChannel connection;

    static {
        // Class initialisation first registers with Static and then runs cinitclone. Both
        // registrations therefore finish before the first constructor call.
        Static.regClass(40);
        cinitclone();
    }

    public static void cinitclone() {
        // Being public, this can also be called after class loading. Each call registers with
        // NHQuyet again and then runs the empty _cinitclone.
        NHQuyet.regClass(28);
        _cinitclone();
    }

    public PacketSender() {
        // Takes the channel from ChannelFactory at construction. Every send from this object later
        // goes to that same channel.
        this.connection = ChannelFactory.getChannel();
    }

    public static PacketSender getInstance() {
        // Builds the sender on first use and returns that same object on later calls, until clears
        // or _clears resets the field.
        if (instance == null) {
            instance = new PacketSender();
        }
        return instance;
    }

    // The three helpers open a packet of one command group and write the sub-command byte.
    private static Packet openPacketE3(byte opcode) throws IOException {
        // A packet opened by these helpers already holds the group byte and one sub-command byte,
        // so callers only append their payload. The same sub-command value can mean different
        // commands in different groups: -108 is used under both 0xE2 and 0xE4.
        Packet packet = new Packet((byte) 0xE3);
        packet.writer().writeByte(opcode);
        return packet;
    }

    private static Packet openPacketE4(byte opcode) throws IOException {
        // Opens a packet in the 0xE4 group; the sub-command byte follows the group byte.
        Packet packet = new Packet((byte) 0xE4);
        packet.writer().writeByte(opcode);
        return packet;
    }

    private static Packet openPacketE2(byte opcode) throws IOException {
        // Opens a packet in the 0xE2 group; the sub-command byte follows the group byte.
        Packet packet = new Packet((byte) 0xE2);
        packet.writer().writeByte(opcode);
        return packet;
    }

    /**
     * Reports the device and build under group 0xE3. The fields are, in order: client type, zoom
     * level, touch flag, screen width and height as ints, two graphics flags, the platform
     * property, a zero byte, a zero int, the language id, the version code and the version name.
     * The write order is the wire layout, so inserting or moving one write shifts every later
     * field.
     */
    public final void sendClientInfo() {
        try {
            Packet packet = openPacketE3((byte) 0x83);
            packet.writer().writeByte(GameMidlet.clientType);
            packet.writer().writeByte(Config.zoomLevel);
            packet.writer().writeBoolean(GameState.touchScreen);
            packet.writer().writeInt(GameState.screenWidth);
            packet.writer().writeInt(GameState.screenHeight);
            packet.writer().writeBoolean(Settings.lowGraphics);
            packet.writer().writeBoolean(GameState.highResolution);
            packet.writer().writeUTF(System.getProperty("microedition.platform"));
            // The zero byte and zero int are fixed placeholders in the layout. They must stay in
            // place so that the language id and version fields keep their positions.
            packet.writer().writeByte(0);
            packet.writer().writeInt(0);
            packet.writer().writeByte(Constants.languageId);
            packet.writer().writeInt(GameMidlet.versionCode);
            packet.writer().writeUTF(GameMidlet.versionName);

            this.connection.send(packet);
            packet.cleanup();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    /**
     * Always sends the client-info packet before the login packet, so the two reach the channel in
     * that order. The login body is username, password, mac, two empty strings, the result of
     * StringCodec.encode on a constant string, and the login type byte.
     */
    public final void sendLogin(String username, String password, String mac) {
        // Client info has its own try block, so it is sent even if building the login packet fails
        // afterwards.
        sendClientInfo();
        try {
            Packet packet = openPacketE3((byte) 0x81);
            packet.writer().writeUTF(username);
            packet.writer().writeUTF(password);
            packet.writer().writeUTF(mac);
            packet.writer().writeUTF("");
            packet.writer().writeUTF("");
            packet.writer().writeUTF(StringCodec.encode("random"));
            packet.writer().writeByte(GameMidlet.loginType);

            this.connection.send(packet);
            packet.cleanup();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    /**
     * Sends three strings under command 0x76 with no group byte. sendShortString118 uses the same
     * command byte with a string-then-short body, so the command byte alone does not fix the body
     * layout.
     */
    public final void sendTextTriple(String text1, String text2, String text3) {
        try {
            Packet packet = new Packet((byte) 0x76);
            packet.writer().writeUTF(text1);
            packet.writer().writeUTF(text2);
            packet.writer().writeUTF(text3);

            this.connection.send(packet);
            packet.cleanup();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sends one string under group 0xE3 with sub-command 0x86.
     */
    public final void sendName(String name) {
        try {
            Packet packet = openPacketE3((byte) 0x86);
            packet.writer().writeUTF(name);
            this.connection.send(packet);
            packet.cleanup();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    /**
     * Sends command 0xEF with an empty body. The Packet constructor, send and cleanup throw no
     * checked exception, which is why this method needs no try block.
     */
    public final void sendPing() {
        Packet packet = new Packet((byte) 0xEF);
        this.connection.send(packet);
        packet.cleanup();
    }

    /**
     * Sends two bytes under 0x1C. Any exception is dropped without printing anything.
     */
    public final void sendBytePair(int b1, int b2) {
        Packet packet = new Packet((byte) 0x1C);
        try {
            packet.writer().writeByte(b1);
            packet.writer().writeByte(b2);
            this.connection.send(packet);
            packet.cleanup();
        } catch (Exception exception) {
        }
    }

    /**
     * Sends the position only when it differs from the last one sent, which keeps repeated calls
     * with the same coordinates off the channel.
     */
    public final void sendPositionIfChanged(int x, int y) {
        try {
            int deltaX = x - this.lastX;
            int deltaY = y - this.lastY;

            // Example: with (10, 5) last sent, a call with (10, 5) gives deltas of 0 and 0 and
            // sends nothing. A call with (12, 5) gives deltaX 2, so it writes 12 and 5 as two
            // shorts and makes (12, 5) the new last position.
            if (deltaX != 0 || deltaY != 0) {
                Packet packet = new Packet((byte) 0x01);
                packet.writer().writeShort(x);
                packet.writer().writeShort(y);

                // The remembered position is updated before send. It therefore tracks the last
                // packet built, not a delivery confirmed by the server.
                this.lastX = x;
                this.lastY = y;

                this.connection.send(packet);
                packet.cleanup();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Built by hand with the same first byte and sub-command layout that openPacketE4 produces;
     * -126 is the sub-command.
     */
    public final void sendChatText(String text) {
        // Group 0xE4 is written here by hand instead of through openPacketE4. The sub-command byte
        // is followed by a single string.
        Packet packet = new Packet((byte) 0xE4);
        try {
            packet.writer().writeByte(-126);
            packet.writer().writeUTF(text);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        this.connection.send(packet);
        packet.cleanup();
    }

    /**
     * Uses the same hand-built 0xE4 layout as sendChatText, with sub-command -125, then writes the
     * string and two bytes. The same value appears in group 0xE3 as (byte) 0x83 in sendClientInfo,
     * so only the group byte tells the two apart.
     */
    public final void sendNamedBytes(String text, int val1, int val2) {
        Packet packet = new Packet((byte) 0xE4);
        try {
            packet.writer().writeByte(-125);
            packet.writer().writeUTF(text);
            packet.writer().writeByte(val1);
            packet.writer().writeByte(val2);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        this.connection.send(packet);
        packet.cleanup();
    }

    /**
     * Sends one byte under 0xE4 with sub-command -108. From here on, methods clean up the packet
     * in a finally block, so cleanup runs whether send succeeded or a write threw.
     */
    public final void sendItemIndex(int slot) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -108);
            packet.writer().writeByte(slot);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends two bytes under command 0x2A.
     */
    public final void sendSlotPair(int id0, int id1) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x2A);
            packet.writer().writeByte(id0);
            packet.writer().writeByte(id1);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends an int followed by a byte under command 0x5E, in the same order as the parameters.
     */
    public final void sendIntByte(int totalLevel, int fsId) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x5E);
            packet.writer().writeInt(totalLevel);
            packet.writer().writeByte(fsId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends a byte then a short under 0xE2. The sub-command (byte) 0x93 equals -109, the same
     * value sendByteNeg109 uses under 0xE4.
     */
    public final void sendByteShort(int transportId, int weaponId) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) 0x93);
            packet.writer().writeByte(transportId);
            packet.writer().writeShort(weaponId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Reverses the field order of sendByteShort, writing the short first and the byte second,
     * under 0xE2 sub-command -108.
     */
    public final void sendShortByte(int itemId, int level) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -108);
            packet.writer().writeShort(itemId);
            packet.writer().writeByte(level);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one byte under command 0x0F.
     */
    public final void sendCommand15(int slotId) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x0F);
            packet.writer().writeByte(slotId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one byte under command 0x6C.
     */
    public final void sendCommand108(int cardSlot) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x6C);
            packet.writer().writeByte(cardSlot);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one byte under command 0x10.
     */
    public final void sendCommand16(int gemSlot) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x10);
            packet.writer().writeByte(gemSlot);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one byte under command 0x11.
     */
    public final void sendCommand17(int skillSlot) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x11);
            packet.writer().writeByte(skillSlot);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends the slot under 0x0B, then inspects the local bag after the packet is cleaned up. If
     * that slot holds an item whose template type is 24, it refreshes GameController and shows an
     * empty notice. invSlot must be a valid index into bagItems, because the bag check runs
     * outside the try block.
     */
    public final void sendUseItem(int invSlot) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x0B);
            packet.writer().writeByte(invSlot);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
        
        if (World.getInstance().bagItems[invSlot] != null && World.getInstance().bagItems[invSlot].template.type == 24) {
              GameController.getInstance().refresh();
              Notifier.show("");

        }
    }

    public final void sendSelect(int type, int slot) {
        // Resets the input handler before building the packet. sendSelectAlt sends identical bytes
        // without this reset.
        GameState.inputHandler.reset();
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x0E);
            packet.writer().writeByte(type);
            // The slot int is added only when slot is above 1. sendSelect(3, 1) sends just the
            // type byte 3, while sendSelect(3, 5) sends 3 followed by the int 5. Slots 0, 1 and
            // any negative value all produce the short form.
            if (slot > 1) {
                packet.writer().writeInt(slot);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Byte layout is identical to sendSelect, including the rule that slots of 1 or below are
     * omitted. The only difference is that the input handler is not reset.
     */
    public final void sendSelectAlt(int type, int slot) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x0E);
            packet.writer().writeByte(type);
            if (slot > 1) {
                packet.writer().writeInt(slot);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Resets input, then sends two bytes under 0x0D plus a trailing short when slot is above 1.
     * For example, (2, 7, 300) writes 2, 7 and 300, while (2, 7, 1) writes only 2 and 7.
     */
    public final void sendSlotAction(int first, int second, int slot) {
        GameState.inputHandler.reset();
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x0D);
            packet.writer().writeByte(first);
            packet.writer().writeByte(second);
            if (slot > 1) {
                packet.writer().writeShort(slot);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Byte layout is identical to sendSlotAction, without the input reset.
     */
    public final void sendSlotActionAlt(int first, int second, int slot) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x0D);
            packet.writer().writeByte(first);
            packet.writer().writeByte(second);
            if (slot > 1) {
                packet.writer().writeShort(slot);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one short under command 0x29.
     */
    public final void sendShortCommand41(int id) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x29);
            packet.writer().writeShort(id);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends group 0xE2 with sub-command (byte) 0xB3 and no payload.
     */
    public final void sendCommandD() {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) 0xB3);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends command 0x24 with an empty body.
     */
    public final void sendCommand36() {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x24);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends two bytes under command 0x0C.
     */
    public final void sendByteByte12(int b1, int b2) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x0C);
            packet.writer().writeByte(b1);
            packet.writer().writeByte(b2);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one short under command 0x28.
     */
    public final void sendShortCommand40(int arenaSlot) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x28);
            packet.writer().writeShort(arenaSlot);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends three bytes under command 0x1D, in parameter order.
     */
    public final void sendThreeBytes(int b1, int b2, int b3) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x1D);
            packet.writer().writeByte(b1);
            packet.writer().writeByte(b2);
            packet.writer().writeByte(b3);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one short under command 0x22.
     */
    public final void sendShort34(short val) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x22);
            packet.writer().writeShort(val);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends a short then a string under 0x5C. sendShortStringByte uses the same command byte and
     * appends a level byte after the string.
     */
    public final void sendShortString(short val, String text) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x5C);
            packet.writer().writeShort(val);
            packet.writer().writeUTF(text);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one byte under 0xE2 sub-command -103. Under 0xE4, the same sub-command carries an int,
     * in sendIntNeg103.
     */
    public final void sendCommandNeg103(int halId) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -103);
            packet.writer().writeByte(halId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends nothing and changes no state.
     */
    public final void noop() {
    }

    /**
     * Sends 0xE2 sub-command -107 with no payload.
     */
    public final void sendCommandNeg107() {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -107);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE2 sub-command -106 with no payload.
     */
    public final void sendCommandNeg106() {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -106);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under 0xE2 sub-command -105.
     */
    public final void sendCommandNeg105(int portalId) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -105);
            packet.writer().writeInt(portalId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under 0xE2 sub-command -104.
     */
    public final void sendCommandNeg104(int portalId) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -104);
            packet.writer().writeInt(portalId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Resets input, then writes the index of each non-null card in array order under 0x13, with no
     * count in front. Null entries are skipped, so [card 2, null, card 7] sends 2 and 7. The
     * packet length alone implies how many indexes follow.
     */
    public final void sendCardList19(Card[] cards) {
        GameState.inputHandler.reset();
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x13);
            for (int index = 0; index < cards.length; ++index) {
                if (cards[index] == null) continue;
                packet.writer().writeByte(cards[index].index);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Resets input, then sends the flag, flagCard's index and each non-null card index under 0x15.
     * flagCard must be non-null, or the write throws and is caught, so nothing is sent.
     */
    public final void sendCardsFlag(Card flagCard, Card[] cards, boolean flag) {
        GameState.inputHandler.reset();
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x15);
            packet.writer().writeBoolean(flag);
            packet.writer().writeByte(flagCard.index);
            for (int i = 0; i < cards.length; ++i) {
                if (cards[i] == null) continue;
                packet.writer().writeByte(cards[i].index);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Uses the same 0x15 layout as sendCardsFlag, but the leading boolean written is always false
     * and the input handler is not reset.
     */
    public final void sendCardsNoFlag(Card noFlagCard, Card[] cards, boolean flag) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x15);
            packet.writer().writeBoolean(false);
            packet.writer().writeByte(noFlagCard.index);
            for (int index = 0; index < cards.length; ++index) {
                if (cards[index] == null) continue;
                packet.writer().writeByte(cards[index].index);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Resets input, then sends the non-null card indexes under 0x14 with no count in front.
     */
    public final void sendCardList20(Card[] cards) {
        GameState.inputHandler.reset();
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x14);
            for (int j = 0; j < cards.length; ++j) {
                if (cards[j] == null) continue;
                packet.writer().writeByte(cards[j].index);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Same 0x14 bytes as sendCardList20, without the input reset.
     */
    public final void sendCardListAlt(Card[] cards) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x14);
            for (int cardIndex = 0; cardIndex < cards.length; ++cardIndex) {
                if (cards[cardIndex] == null) continue;
                packet.writer().writeByte(cards[cardIndex].index);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Resets input, then sends one card's index under 0x16. card must be non-null.
     */
    public final void sendCard(Card card) {
        GameState.inputHandler.reset();
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x16);
            packet.writer().writeByte(card.index);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under command 0x2C.
     */
    public final void sendInt44(int val) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x2C);
            packet.writer().writeInt(val);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under command 0x63.
     */
    public final void sendInt99(int val) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x63);
            packet.writer().writeInt(val);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under command 0x6A.
     */
    public final void sendInt106(int val) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x6A);
            packet.writer().writeInt(val);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one byte under command 0x6B.
     */
    public final void sendByte107(int val) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x6B);
            packet.writer().writeByte(val);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under command 0x42.
     */
    public final void sendInt66(int itemId) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x42);
            packet.writer().writeInt(itemId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends command 0x38 with an empty body.
     */
    public final void sendCommand56() {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x38);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends command 0x39 with an empty body.
     */
    public final void sendCommand57() {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x39);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends command 0x2E with an empty body.
     */
    public final void sendCommand46() {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x2E);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends craftId, then a count byte, then the indexes of the non-null cards, all under 0x2D.
     */
    public final void sendCardsWithCount(int craftId, Card[] cards) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x2D);
            packet.writer().writeInt(craftId);

            // The first pass only counts, so that the count can be written before the list. The
            // second pass must skip exactly the same entries, or the count and the list disagree.
            // Example: craftId 12 and [card 4, null, card 9] write int 12, byte 2, then 4 and 9.
            int validCards = 0;
            for (int i = 0; i < cards.length; ++i) {
                if (cards[i] == null) continue;
                validCards++;
            }

            packet.writer().writeByte(validCards);

            for (int i = 0; i < cards.length; ++i) {
                if (cards[i] == null) continue;
                packet.writer().writeByte(cards[i].index);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Chooses one of four commands from which lists are non-empty and from mode. Any exception,
     * including a cast failure on a list element, is dropped without output.
     */
    public final void sendSelection(ObjectList pieces, ObjectList worlds, int mode) {
        Packet packet = null;
        try {
            // Mode 0 sends nothing, whatever the lists contain.
            if (mode == 0) {
                return;
            }
            // When both lists are non-empty, mode 1 picks 0x04 and mode 2 picks 0x49. The body is
            // the piece count, each piece index, then one int per world, with -1 for a null entry
            // and no world count. Example: pieces 3 and 5 with worlds [charId 77, null] give byte
            // 2, bytes 3 and 5, then ints 77 and -1.
            if (pieces.size() > 0 && worlds.size() > 0) {
                if (mode == 1) {
                    packet = new Packet((byte) 0x04);
                } else if (mode == 2) {
                    packet = new Packet((byte) 0x49);
                }
                packet.writer().writeByte(pieces.size());
                int index;
                for (index = 0; index < pieces.size(); ++index) {
                    Piece piece = (Piece) pieces.elementAt(index);
                    packet.writer().writeByte(piece.index);
                }
                for (index = 0; index < worlds.size(); ++index) {
                    World world = (World) worlds.elementAt(index);
                    if (world != null) {
                        packet.writer().writeInt(world.charId);
                        continue;
                    }
                    packet.writer().writeInt(-1);
                }
            } else if (pieces.size() > 0) {
                packet = new Packet((byte) 0x3C);
                for (int index = 0; index < pieces.size(); ++index) {
                    Piece piece = (Piece) pieces.elementAt(index);
                    packet.writer().writeByte(piece.index);
                }
            } else if (worlds.size() > 0) {
                packet = new Packet((byte) 0x3D);
                for (int index = 0; index < worlds.size(); ++index) {
                    World world = (World) worlds.elementAt(index);
                    packet.writer().writeInt(world.charId);
                }
            }
            // When both lists are empty, no branch assigns a packet, so the method returns without
            // sending.
            if (packet == null) {
                return;
            }
            this.connection.send(packet);
            packet.cleanup();
        } catch (Exception exception) {
        }
    }

    /**
     * Sends one short under command -14.
     */
    public final void sendShortNeg14(int entityId) {
        Packet packet = null;
        try {
            packet = new Packet((byte) -14);
            packet.writer().writeShort(entityId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one byte under command -12.
     */
    public final void sendByteNeg12(int mapId) {
        Packet packet = null;
        try {
            packet = new Packet((byte) -12);
            packet.writer().writeByte(mapId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends command -9 with an empty body.
     */
    public final void sendCommandNeg9() {
        Packet packet = null;
        try {
            packet = new Packet((byte) -9);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends command -10 with an empty body.
     */
    public final void sendCommandNeg10() {
        Packet packet = null;
        try {
            packet = new Packet((byte) -10);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends slot then typeId as two bytes under 0x2F.
     */
    public final void sendByteByte47(int slot, int typeId) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x2F);
            packet.writer().writeByte(slot);
            packet.writer().writeByte(typeId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one string under command -23.
     */
    public final void sendStringNeg23(String name) {
        Packet packet = null;
        try {
            packet = new Packet((byte) -23);
            packet.writer().writeUTF(name);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one string under 0xE4 sub-command -78.
     */
    public final void sendStringNeg78(String splayerName) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -78);
            packet.writer().writeUTF(splayerName);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -122 with no payload. The same value as (byte) 0x86 selects sendName
     * under 0xE3.
     */
    public final void sendCommandNeg122() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -122);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -121 with no payload.
     */
    public final void sendCommandNeg121() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -121);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -120 with no payload.
     */
    public final void sendCommandNeg120() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -120);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -119 with no payload.
     */
    public final void sendCommandNeg119() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -119);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -101 with no payload.
     */
    public final void sendCommandNeg101() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -101);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under command 0x2B.
     */
    public final void sendInt43(int val) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x2B);
            packet.writer().writeInt(val);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one string under command 0x3B.
     */
    public final void sendString59(String name) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x3B);
            packet.writer().writeUTF(name);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under command 0x50.
     */
    public final void sendInt80(int guildId) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x50);
            packet.writer().writeInt(guildId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under command 0x51.
     */
    public final void sendInt81(int guildId) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x51);
            packet.writer().writeInt(guildId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under command 0x41.
     */
    public final void sendInt65(int guildId) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x41);
            packet.writer().writeInt(guildId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under command 0x44.
     */
    public final void sendInt68(int guildId) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x44);
            packet.writer().writeInt(guildId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under 0xE2 sub-command -79. Under 0xE4, -79 has no payload, in
     * sendCommandNeg79.
     */
    public final void sendIntNeg79(int guildId) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -79);
            packet.writer().writeInt(guildId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one string under command 0x4F.
     */
    public final void sendString79(String guildName) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x4F);
            packet.writer().writeUTF(guildName);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one byte under 0xE4 sub-command -109. Under 0xE2, sendByteShort uses the same value,
     * written as (byte) 0x93.
     */
    public final void sendByteNeg109(int craftId) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -109);
            packet.writer().writeByte(craftId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one byte under 0xE2 sub-command -93. Under 0xE4, the same value carries a string, in
     * sendStringNeg93.
     */
    public final void sendByteNeg93(int craftId) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -93);
            packet.writer().writeByte(craftId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one byte under 0xE2 sub-command -87.
     */
    public final void sendByteNeg87(int craftId) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -87);
            packet.writer().writeByte(craftId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one byte under 0xE2 sub-command -86.
     */
    public final void sendByteNeg86(int craftId) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -86);
            packet.writer().writeByte(craftId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends the local World's status as a byte under 0x4A. The value is read when the method is
     * called, so it reflects the state at that moment.
     */
    public final void sendSelfSlot() {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x4A);
            packet.writer().writeByte(World.getInstance().status);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE2 sub-command -88 with no payload. Under 0xE4, the same value carries three bytes,
     * in sendThreeBytesNeg88.
     */
    public final void sendCommandNeg88() {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -88);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one boolean under 0xE2 sub-command -76.
     */
    public final void sendBoolean(boolean flag) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -76);
            packet.writer().writeBoolean(flag);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends command 0x53 with an empty body.
     */
    public final void sendCommand83() {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x53);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE2 sub-command -85 with no payload.
     */
    public final void sendCommandNeg85() {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -85);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Writes guildId with writeByte under 0x64, so the body is one byte even though the parameter
     * is an int.
     */
    public final void sendInt100(int guildId) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x64);
            packet.writer().writeByte(guildId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends a count byte and then each world's charId under 0x19. Unlike sendSelection, the count
     * comes first, and every element must be a non-null World.
     */
    public final void sendObjectList(ObjectList worlds) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x19);
            packet.writer().writeByte(worlds.size());
            for (int i = 0; i < worlds.size(); ++i) {
                World world = (World) worlds.elementAt(i);
                packet.writer().writeInt(world.charId);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE2 sub-command -84 with no payload.
     */
    public final void sendCommandNeg84() {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -84);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one string under 0xE2 sub-command -83.
     */
    public final void sendStringNeg83(String guildName) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -83);
            packet.writer().writeUTF(guildName);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one string under command 0x17.
     */
    public final void sendString23(String userText) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x17);
            packet.writer().writeUTF(userText);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one string under command 0x18.
     */
    public final void sendString24(String userText) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x18);
            packet.writer().writeUTF(userText);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends the name under 0x5D, followed by a byte that is always the constant 0.
     */
    public final void sendStringByte93(String guildName, int type) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x5D);
            packet.writer().writeUTF(guildName);
            packet.writer().writeByte(0);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one string under command -20.
     */
    public final void sendStringNeg20(String name) {
        Packet packet = null;
        try {
            packet = new Packet((byte) -20);
            packet.writer().writeUTF(name);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one string under command -21. sendStringStringByte uses the same command byte with an
     * extra trailing byte.
     */
    public final void sendStringNeg21(String name) {
        Packet packet = null;
        try {
            packet = new Packet((byte) -21);
            packet.writer().writeUTF(name);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends two strings under command -22, in parameter order.
     */
    public final void sendTwoStrings(String name, String password) {
        Packet packet = null;
        try {
            packet = new Packet((byte) -22);
            packet.writer().writeUTF(name);
            packet.writer().writeUTF(password);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one string under command -19.
     */
    public final void sendStringNeg19(String name) {
        Packet packet = null;
        try {
            packet = new Packet((byte) -19);
            packet.writer().writeUTF(name);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends two strings under 0xE4 sub-command -99.
     */
    public final void sendTwoStringsAlt(String text1, String text2) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -99);
            packet.writer().writeUTF(text1);
            packet.writer().writeUTF(text2);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends under 0xE2 sub-command -67: the filename, the data length as an int, the raw bytes,
     * then the state byte. The length prefix marks where the raw bytes end and the state byte
     * begins. data must be non-null.
     */
    public final void sendBytesPayload(String filename, byte[] data, byte state) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -67);
            packet.writer().writeUTF(filename);
            packet.writer().writeInt(data.length);
            packet.writer().write(data);
            packet.writer().writeByte(state);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one string under 0xE2 sub-command -65.
     */
    public final void sendStringNeg65(String name) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -65);
            packet.writer().writeUTF(name);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Writes the int before the string, the reverse of the parameter order, under 0xE4 sub-command
     * -97.
     */
    public final void sendStringInt(String name, int age) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -97);
            packet.writer().writeInt(age);
            packet.writer().writeUTF(name);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under 0xE4 sub-command -115.
     */
    public final void sendIntNeg115(int age) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -115);
            packet.writer().writeInt(age);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -113 with no payload.
     */
    public final void sendCommandNeg113() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -113);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -112 with no payload.
     */
    public final void sendCommandNeg112() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -112);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -111 with no payload.
     */
    public final void sendCommandNeg111() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -111);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -114 with no payload.
     */
    public final void sendCommandNeg114() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -114);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under 0xE2 sub-command -63.
     */
    public final void sendIntNeg63(int count) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -63);
            packet.writer().writeInt(count);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under 0xE2 sub-command -61.
     */
    public final void sendIntNeg61(int count) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -61);
            packet.writer().writeInt(count);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under 0xE2 sub-command -62.
     */
    public final void sendIntNeg62(int count) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -62);
            packet.writer().writeInt(count);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under 0xE2 sub-command -60.
     */
    public final void sendIntNeg60(int count) {
        Packet packet = null;
        try {
            packet = openPacketE2((byte) -60);
            packet.writer().writeInt(count);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one string under 0xE4 sub-command -95.
     */
    public final void sendStringNeg95(String splayerName) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -95);
            packet.writer().writeUTF(splayerName);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends a string then a byte under 0xE4 sub-command -94.
     */
    public final void sendStringByteAlt(String splayerName, int guildStatus) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -94);
            packet.writer().writeUTF(splayerName);
            packet.writer().writeByte(guildStatus);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one string under 0xE4 sub-command -93.
     */
    public final void sendStringNeg93(String splayerName) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -93);
            packet.writer().writeUTF(splayerName);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -92 with no payload.
     */
    public final void sendCommandNeg92() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -92);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under 0xE4 sub-command -90.
     */
    public final void sendIntNeg90(int age) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -90);
            packet.writer().writeInt(age);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under 0xE4 sub-command -89.
     */
    public final void sendIntNeg89(int guildId) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -89);
            packet.writer().writeInt(guildId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -91 with no payload.
     */
    public final void sendCommandNeg91() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -91);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends three bytes under 0xE4 sub-command -88, in parameter order.
     */
    public final void sendThreeBytesNeg88(int b1, int b2, int b3) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -88);
            packet.writer().writeByte(b1);
            packet.writer().writeByte(b2);
            packet.writer().writeByte(b3);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one string under 0xE4 sub-command -87.
     */
    public final void sendStringNeg87(String name) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -87);
            packet.writer().writeUTF(name);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one string under 0xE4 sub-command -70.
     */
    public final void sendStringNeg70(String guildName) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -70);
            packet.writer().writeUTF(guildName);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -68 with no payload.
     */
    public final void sendCommandNeg68() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -68);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -69 with no payload.
     */
    public final void sendCommandNeg69() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -69);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -62 with no payload.
     */
    public final void sendCommandNeg62() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -62);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends a byte then an int under 0xE4 sub-command -85.
     */
    public final void sendByteInt85(int b1, int b2) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -85);
            packet.writer().writeByte(b1);
            packet.writer().writeInt(b2);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under 0xE4 sub-command -105.
     */
    public final void sendIntNeg105(int guildId) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -105);
            packet.writer().writeInt(guildId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under 0xE4 sub-command -102.
     */
    public final void sendIntNeg102(int count) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -102);
            packet.writer().writeInt(count);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends amount then itemId as two ints under 0xE4 sub-command -104.
     */
    public final void sendIntInt104(int amount, int itemId) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -104);
            packet.writer().writeInt(amount);
            packet.writer().writeInt(itemId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under 0xE4 sub-command -103.
     */
    public final void sendIntNeg103(int guildId) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -103);
            packet.writer().writeInt(guildId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -82 with no payload.
     */
    public final void sendCommandNeg82() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -82);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0xE4 sub-command -79 with no payload.
     */
    public final void sendCommandNeg79() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -79);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends the card's index as a byte, then the int value, under 0x66.
     */
    public final void sendCardInt(Card card, int value) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x66);
            packet.writer().writeByte(card.index);
            packet.writer().writeInt(value);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under command 0x68.
     */
    public final void sendInt104(int value) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x68);
            packet.writer().writeInt(value);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one int under command 0x69.
     */
    public final void sendInt105(int amount) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x69);
            packet.writer().writeInt(amount);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends GameController.currentType as a byte under 0xE4 sub-command -72. The static field is
     * read at call time.
     */
    public final void sendCommandNeg72() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -72);
            packet.writer().writeByte(GameController.currentType);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends the current type byte first, then the string, under 0xE4 sub-command -61.
     */
    public final void sendStringNeg61(String guildName) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -61);
            packet.writer().writeByte(GameController.currentType);
            packet.writer().writeUTF(guildName);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends the current type byte under 0xE4 sub-command -60.
     */
    public final void sendCommandNeg60() {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) -60);
            packet.writer().writeByte(GameController.currentType);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Resets input, then builds 0x6E from two filtered passes over cards.
     */
    public final void sendCardsCompact(Card[] cards) {
        GameState.inputHandler.reset();
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x6E);
            int index;
            for (index = 0; index < cards.length; ++index) {
                // The first loop writes at most one card: the first non-null one whose template id
                // is 10 or 11, after which it breaks. The second loop writes every card with
                // template id 455 or 456. Example: ids [455, 11, 10, 456] write the index of the
                // 11 card, then the 455 card, then the 456 card.
                if (cards[index] == null || cards[index].template.id != 10 && cards[index].template.id != 11) {
                    continue;
                }
                packet.writer().writeByte(cards[index].index);
                break;
            }
            for (index = 0; index < cards.length; ++index) {
                if (cards[index] == null || cards[index].template.id != 455 && cards[index].template.id != 456) {
                    continue;
                }
                packet.writer().writeByte(cards[index].index);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Uses the same two passes as sendCardsCompact, but scans exactly the first 24 entries and
     * does not reset input. cards needs at least 24 entries, and entries past 24 are ignored.
     */
    public final void sendCardsCompact24(Card[] cards) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x6E);
            int index;
            for (index = 0; index < 24; ++index) {
                if (cards[index] == null || cards[index].template.id != 10 && cards[index].template.id != 11) {
                    continue;
                }
                packet.writer().writeByte(cards[index].index);
                break;
            }
            for (index = 0; index < 24; ++index) {
                if (cards[index] == null || cards[index].template.id != 455 && cards[index].template.id != 456) {
                    continue;
                }
                packet.writer().writeByte(cards[index].index);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Resets input, then sends the card's index followed by every non-null card whose template id
     * is 455, 456 or 457, under 0x6F.
     */
    public final void sendCardAndList(Card card, Card[] cards) {
        GameState.inputHandler.reset();
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x6F);
            packet.writer().writeByte(card.index);
            for (int i = 0; i < cards.length; ++i) {
                if (cards[i] == null || cards[i].template.id != 455 && cards[i].template.id != 456 && cards[i].template.id != 457) {
                    continue;
                }
                packet.writer().writeByte(cards[i].index);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Same 0x6F layout as sendCardAndList, but scans exactly the first 24 entries and does not
     * reset input.
     */
    public final void sendCardAndList24(Card card, Card[] cards) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x6F);
            packet.writer().writeByte(card.index);
            for (int i = 0; i < 24; ++i) {
                if (cards[i] == null || cards[i].template.id != 455 && cards[i].template.id != 456 && cards[i].template.id != 457) {
                    continue;
                }
                packet.writer().writeByte(cards[i].index);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Resets input and writes the card's index, then each card whose template id is 454, while
     * counting the matches.
     */
    public final void sendCardAndListCount(Card card, Card[] cards) {
        GameState.inputHandler.reset();
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x70);
            packet.writer().writeByte(card.index);
            int validCards = 0;
            for (int i = 0; i < cards.length; ++i) {
                if (cards[i] == null || cards[i].template.id != 454) continue;
                packet.writer().writeByte(cards[i].index);
                validCards++;
            }
            // With 19 matching cards, the alert is shown and nothing is sent. With 20 or more, the
            // packet goes out. In both cases finally cleans up the packet.
            if (validCards < 20) {
                GameState.showAlert(Constants.notEnoughItemsText);
            } else {
                this.connection.send(packet);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends one short under command 113, which is 0x71.
     */
    public final void sendShort113(int spawnSlot) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 113);
            packet.writer().writeShort(spawnSlot);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Joins guildName and text with one space, so ("A", "b") becomes "A b". It then sends that
     * string and the key byte under -21, the same command sendStringNeg21 uses without the
     * trailing byte. Failures are dropped without printing.
     */
    public final void sendStringStringByte(String guildName, String text, byte keyCode) {
        Packet packet = null;
        // The join runs before the try block. Java string concatenation turns a null part into the
        // text "null" instead of throwing.
        String message = guildName + " " + text;

        try {
            packet = new Packet((byte) -21);
            packet.writer().writeUTF(message);
            packet.writer().writeByte(keyCode);
            this.connection.send(packet);
        } catch (Exception exception) {
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Writes the string before the short, the reverse of the parameter order, under 0x76, which
     * sendTextTriple also uses.
     */
    public final void sendShortString118(short age, String text) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x76);
            packet.writer().writeUTF(text);
            packet.writer().writeShort(age);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Writes age with writeByte under 0x77, so the body is one byte.
     */
    public final void sendShort119(short age) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x77);
            packet.writer().writeByte(age);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends three strings under 0xE3 sub-command -123. As in sendClientInfo, cleanup is inside the
     * try block.
     */
    public final void sendTextTripleNeg123(String name1, String name2, String name3) {
        try {
            Packet packet = openPacketE3((byte) -123);
            packet.writer().writeUTF(name1);
            packet.writer().writeUTF(name2);
            packet.writer().writeUTF(name3);
            this.connection.send(packet);
            packet.cleanup();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sends a byte then a string under command 0x79.
     */
    public final void sendByteString(byte typeId, String name) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x79);
            packet.writer().writeByte(typeId);
            packet.writer().writeUTF(name);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends typeId and id under 0xE4 sub-command 0x7A, both with writeByte, so the body is two
     * bytes.
     */
    public final void sendByteShortPair(byte typeId, short id) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) 0x7A);
            packet.writer().writeByte(typeId);
            packet.writer().writeByte(id);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends a short, a string and a byte under 0x5C. The first two fields match sendShortString
     * exactly.
     */
    public final void sendShortStringByte(short id, String text, byte level) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x5C);
            packet.writer().writeShort(id);
            packet.writer().writeUTF(text);
            packet.writer().writeByte(level);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends seven strings under 0x7B, in parameter order.
     */
    public final void sendSevenStrings(String text1, String text2, String text3, String text4, String text5, String text6, String text7) {
        try {
            Packet packet = new Packet((byte) 0x7B);
            packet.writer().writeUTF(text1);
            packet.writer().writeUTF(text2);
            packet.writer().writeUTF(text3);
            packet.writer().writeUTF(text4);
            packet.writer().writeUTF(text5);
            packet.writer().writeUTF(text6);
            packet.writer().writeUTF(text7);
            this.connection.send(packet);
            packet.cleanup();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Writes the constant 4 and then the activity byte under 0xE4 sub-command 0x7A.
     * sendByteCommand(x) therefore produces the same bytes as sendByteShortPair((byte) 4, x).
     */
    public final void sendByteCommand(byte activityId) {
        Packet packet = null;
        try {
            packet = openPacketE4((byte) 0x7A);
            packet.writer().writeByte(4);
            packet.writer().writeByte(activityId);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Resets input and writes the action byte under 0x7C, then a body whose shape depends on the
     * action.
     */
    public final void sendMoveCards(byte action, Card slot, Card dest, Card[] cards) {
        GameState.inputHandler.reset();
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x7C);
            packet.writer().writeByte(action);
            // Action 0 writes slot, dest and then the non-null cards. Action 1 writes dest and
            // then the cards. Actions 2 and 3 write dest only. Any other action sends just the
            // action byte. slot is read only for action 0 and cards only for actions 0 and 1, so
            // they may be null in the other cases.
            if (action == 0) {
                packet.writer().writeByte(slot.index);
                packet.writer().writeByte(dest.index);
                for (int i = 0; i < cards.length; ++i) {
                    if (cards[i] == null) continue;
                    packet.writer().writeByte(cards[i].index);
                }
            } else if (action == 1) {
                packet.writer().writeByte(dest.index);
                for (int i = 0; i < cards.length; ++i) {
                    if (cards[i] == null) continue;
                    packet.writer().writeByte(cards[i].index);
                }
            } else if (action == 2 || action == 3) {
                packet.writer().writeByte(dest.index);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Resets input, then sends the non-null card indexes under 0x7E with no count in front.
     */
    public final void sendCardList126(Card[] cards) {
        GameState.inputHandler.reset();
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x7E);
            for (int index = 0; index < cards.length; ++index) {
                if (cards[index] == null) continue;
                packet.writer().writeByte(cards[index].index);
            }
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends 0x7D with mode byte 1 and then the short value.
     */
    public final void sendShortMode1(short val) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x7D);
            packet.writer().writeByte(1);
            packet.writer().writeShort(val);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Same 0x7D layout as sendShortMode1, but with mode byte 2. The int parameter is passed to
     * writeShort.
     */
    public final void sendShortMode2(int val) {
        Packet packet = null;
        try {
            packet = new Packet((byte) 0x7D);
            packet.writer().writeByte(2);
            packet.writer().writeShort(val);
            this.connection.send(packet);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Empty. cinitclone calls it after registering with NHQuyet.
     */
    public static void _cinitclone() {
    }

    /**
     * Drops the shared sender, so the next getInstance builds a new one with a fresh channel and a
     * zeroed last position.
     */
    public static void _clears() {
        instance = null;
    }

    /**
     * Has the same effect as _clears: the shared instance is set to null.
     */
    public static void clears() {
        instance = null;
    }

}
