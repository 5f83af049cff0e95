/*
 * Builds the client's outgoing packets and sends them over one shared NetConnection. Each public
 * method creates a PacketBuffer with a command byte, writes its arguments through packet.writer()
 * in a fixed order, passes the buffer to sender.send and then calls cleanup. Commands -28, -29 and
 * -30 carry a second sub-code byte, which three private helpers write before any payload. The
 * class is a lazily created singleton: clears and _clears drop the instance, so the next
 * getInstance builds a new one and fetches its connection from ConnectionFactory again. Some sends
 * also reset GameState.actionTimer or read UI and world state at call time, and sendPosition keeps
 * the last sent coordinates so it can skip repeats.
 */
package app.net;

import app.net.main.GameMidlet;
import app.net.main.GameState;

import java.io.IOException;

import unnamed.NHQuyet;
import unnamed.Static;

/**
 * Final and reached through getInstance; the only per-instance state is the connection and the
 * last position written by sendPosition.
 */
public final class ServerCommands {
    
    /**
     * Taken from ConnectionFactory when an instance is constructed, and every send in this class
     * goes through it; an instance built after clears reads the factory again at that moment.
     */
    private NetConnection sender = ConnectionFactory.getConnection();
    /**
     * Set lazily by getInstance and put back to null by clears and _clears.
     */
    private static ServerCommands instance = null;
    /**
     * Coordinates of the last packet sent by sendPosition. Because they start at zero, a first
     * call with (0, 0) sends nothing.
     */
    private int lastX = 0;
    private int lastY = 0;

    static {
        // Runs once when the class loads: Static.regClass(40) first, then cinitclone, which calls
        // NHQuyet.regClass(28) and then _cinitclone.
        Static.regClass(40);
        cinitclone();
    }

    /**
     * Public, so it can also be called outside class loading. _cinitclone has an empty body, so
     * the only other effect here is NHQuyet.regClass(28).
     */
    public static void cinitclone() {
        NHQuyet.regClass(28);
        _cinitclone();
    }

    /**
     * Creates the instance on the first call and returns that same object until clears or _clears
     * sets the field back to null.
     */
    public static ServerCommands getInstance() {
        if (instance == null) {
            instance = new ServerCommands();
        }
        return instance;
    }
    
    /**
     * Starts a packet with command -29 and writes b as its sub-code, so every -29 payload follows
     * that byte. Example: newPacket29((byte) -125) begins the client info packet.
     */
    private static PacketBuffer newPacket29(byte b) throws IOException {
        PacketBuffer packet = new PacketBuffer((byte) -29);
        packet.writer().writeByte(b);
        return packet;
    }
    
    /**
     * Same shape for command -28; callers append their payload after the sub-code byte.
     */
    private static PacketBuffer newPacket28(byte b) throws IOException {
        PacketBuffer packet = new PacketBuffer((byte) -28);
        packet.writer().writeByte(b);
        return packet;
    }
    
    /**
     * Same shape for command -30; several callers send it with only the sub-code and no payload.
     */
    private static PacketBuffer newPacket30(byte b) throws IOException {
        PacketBuffer packet = new PacketBuffer((byte) -30);
        packet.writer().writeByte(b);
        return packet;
    }    

    /**
     * The packet carries no field tags, so its layout is only the order of these thirteen writes
     * after the sub-code; adding, removing or reordering one shifts every later field. Only
     * IOException is caught, so a runtime exception leaves the method.
     */
    public final void sendClientInfo() {
        try {
            PacketBuffer packet = newPacket29((byte) -125);
            packet.writer().writeByte(GameMidlet.clientType);
            packet.writer().writeByte(ProtocolInfo.version);
            packet.writer().writeBoolean(GameState.hasTouch);
            // Screen size goes as two full ints, width before height.
            packet.writer().writeInt(GameState.screenWidth);
            packet.writer().writeInt(GameState.screenHeight);
            packet.writer().writeBoolean(PlayerSettings.enabled);
            packet.writer().writeBoolean(GameState.hasKeyboard);
            // Platform string read from the microedition.platform system property each time the
            // packet is built.
            packet.writer().writeUTF(System.getProperty("microedition.platform"));
            // A fixed zero byte and a fixed zero int hold their places in the layout between the
            // platform string and the language id.
            packet.writer().writeByte(0);
            packet.writer().writeInt(0);
            packet.writer().writeByte(ClientConstants.languageId);
            packet.writer().writeInt(GameMidlet.buildNumber);
            packet.writer().writeUTF(GameMidlet.versionName);
            sender.send(packet);
            // Runs only when every write and the send complete, because it sits inside the try
            // rather than in a finally block.
            packet.cleanup();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always sends the client info packet first, so it goes out on the connection ahead of the
     * login packet. Each packet has its own try, so an IOException in the first does not stop the
     * second.
     */
    public final void sendLogin(String username, String password, String params) {
        sendClientInfo();
        try {
            // Sub-code -127 of the -29 family. The three caller strings go in argument order:
            // username, password, params.
            PacketBuffer packet = newPacket29((byte) -127);
            packet.writer().writeUTF(username);
            packet.writer().writeUTF(password);
            packet.writer().writeUTF(params);
            // Two empty strings keep fixed slots between params and the StringUtil value.
            packet.writer().writeUTF("");
            packet.writer().writeUTF("");
            packet.writer().writeUTF(StringUtil.getValue("random"));
            // GameMidlet.loginType ends the packet as a single byte.
            packet.writer().writeByte(GameMidlet.loginType);
            sender.send(packet);
            packet.cleanup();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses command 118, which sendShortString118 also uses. This method writes three strings and
     * no short.
     */
    public final void sendThreeStrings(String a, String b, String c) {
        try {
            PacketBuffer packet = new PacketBuffer((byte) 118);
            packet.writer().writeUTF(a);
            packet.writer().writeUTF(b);
            packet.writer().writeUTF(c);
            sender.send(packet);
            packet.cleanup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sub-code -122 of the -29 family with one string; only IOException is caught.
     */
    public final void sendString(String s) {
        try {
            PacketBuffer packet = newPacket29((byte) -122);
            packet.writer().writeUTF(s);
            sender.send(packet);
            packet.cleanup();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Header-only command -17 with no try block, so any exception from the constructor or the send
     * reaches the caller.
     */
    public final void sendHeartbeat() {
        PacketBuffer packet = new PacketBuffer((byte) -17);
        sender.send(packet);
        packet.cleanup();
    }

    /**
     * Command 28 with two bytes. The empty catch hides any failure, and cleanup is skipped when an
     * exception comes before it.
     */
    public final void sendTwoBytes(int i, int i1) {
        PacketBuffer packet = new PacketBuffer((byte) 28);
        try {
            packet.writer().writeByte(i);
            packet.writer().writeByte(i1);
            sender.send(packet);
            packet.cleanup();
        } catch (Exception e) {
        }
    }

    /**
     * Sends the position as two shorts only when it changed. Example: after a send of (10, 5), a
     * call with (10, 5) returns at once, while (11, 5) sends and becomes the new last position.
     */
    public final void sendPosition(int x, int y) {
        try {
            // Both differences must be zero to skip, so a change on either axis alone is enough to
            // send.
            if (x - lastX == 0 && y - lastY == 0) {
                return;
            }
            PacketBuffer packet = new PacketBuffer((byte) 1);
            packet.writer().writeShort(x);
            packet.writer().writeShort(y);
            // The last position is stored before the send, so a send that throws still counts as
            // sent and the next call with the same coordinates is skipped.
            lastX = x;
            lastY = y;
            sender.send(packet);
            packet.cleanup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The send sits outside the try, so when a write throws, the trace is printed and whatever was
     * already written is still sent.
     */
    public final void sendText(String s) {
        PacketBuffer packet = new PacketBuffer((byte) -28);
        try {
            packet.writer().writeByte(-126);
            packet.writer().writeUTF(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sender.send(packet);
        packet.cleanup();
    }

    /**
     * Same pattern as sendText with sub-code -125: the string, then two bytes. The send still runs
     * after a failed write.
     */
    public final void sendStringAndBytes(String s, int i, int i1) {
        PacketBuffer packet = new PacketBuffer((byte) -28);
        try {
            packet.writer().writeByte(-125);
            packet.writer().writeUTF(s);
            packet.writer().writeByte(i);
            packet.writer().writeByte(i1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sender.send(packet);
        packet.cleanup();
    }

    /**
     * Sub-code -108 of the -28 family plus one byte. The finally block releases the packet whether
     * the send succeeds or throws, and most methods below follow this shape.
     */
    public final void sendCodeByte(int i) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -108);
            packet.writer().writeByte(i);
            sender.send(packet);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 42 with two bytes, b1 before b2.
     */
    public final void sendByteByte(int b1, int b2) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 42);
            packet.writer().writeByte(b1);
            packet.writer().writeByte(b2);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 94: a four-byte int followed by one byte.
     */
    public final void sendIntByte(int i, int b1) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 94);
            packet.writer().writeInt(i);
            packet.writer().writeByte(b1);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sub-code -109 of -30: a byte, then a short. sendShortByte uses sub-code -108 with the two
     * kinds of value in the opposite order.
     */
    public final void sendByteShort(int b1, int i1) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -109);
            packet.writer().writeByte(b1);
            packet.writer().writeShort(i1);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Short first, then byte, under -30 sub-code -108.
     */
    public final void sendShortByte(int i, int i1) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -108);
            packet.writer().writeShort(i);
            packet.writer().writeByte(i1);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Commands 15, 108, 16 and 17 each carry a single byte; only the command differs among these
     * four methods.
     */
    public final void sendByte15(int i) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 15);
            packet.writer().writeByte(i);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendByte108(int i) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 108);
            packet.writer().writeByte(i);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendByte16(int i) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 16);
            packet.writer().writeByte(i);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendByte17(int i) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 17);
            packet.writer().writeByte(i);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Sends command 11 with the slot index, then checks the local inventory. When that slot holds
     * an item of type 24, it refreshes the UI and shows a dialog with an empty string.
     */
    public final void useSlotItem(int slotIndex) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 11);
            packet.writer().writeByte(slotIndex);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
        // This check runs after the finally block, whether or not the send worked. A null slot
        // skips it, and an index outside inventory throws from here to the caller.
        if (GameWorld.getInstance().inventory[slotIndex] != null
                && GameWorld.getInstance().inventory[slotIndex].item.type == 24) {
            UiManager.getInstance().refresh();
            DialogUtil.show("");
        }
    }

    /**
     * Resets GameState.actionTimer before building the packet. Example: (3, 1) sends command 14
     * with byte 3, while (3, 5) adds int 5 after that byte.
     */
    public final void sendActionWithCount(int actionCode, int count) {
        GameState.actionTimer.reset();
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 14);
            packet.writer().writeByte(actionCode);
            // A count of one, zero or less is not written, which leaves the packet one int
            // shorter.
            if (count > 1) {
                packet.writer().writeInt(count);
            }
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Same layout as sendActionWithCount, but GameState.actionTimer is left untouched.
     */
    public final void sendActionWithCountRepeat(int actionCode, int count) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 14);
            packet.writer().writeByte(actionCode);
            if (count > 1) {
                packet.writer().writeInt(count);
            }
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Resets the action timer, then writes target type and id as bytes; damage follows as a short
     * only when it is above one. Example: (1, 4, 1) gives command 13 with bytes 1 and 4, while (1,
     * 4, 250) adds short 250.
     */
    public final void sendTargetedAction(int targetType, int targetId, int damage) {
        GameState.actionTimer.reset();
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 13);
            packet.writer().writeByte(targetType);
            packet.writer().writeByte(targetId);
            if (damage > 1) {
                packet.writer().writeShort(damage);
            }
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Same command 13 layout without the timer reset.
     */
    public final void sendTargetedActionRepeat(int targetType, int targetId, int damage) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 13);
            packet.writer().writeByte(targetType);
            packet.writer().writeByte(targetId);
            if (damage > 1) {
                packet.writer().writeShort(damage);
            }
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 41 with one short; sendShortValue40 sends the same shape under command 40.
     */
    public final void sendShortValue41(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 41);
            packet.writer().writeShort(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Header-only: -30 with sub-code -77 and no payload.
     */
    public final void sendSignalD() {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -77);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Header-only command 36.
     */
    public final void sendSignalE() {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 36);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 12 with two bytes in argument order.
     */
    public final void sendByteByte12(int b1, int b2) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 12);
            packet.writer().writeByte(b1);
            packet.writer().writeByte(b2);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendShortValue40(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 40);
            packet.writer().writeShort(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 29 with three bytes in argument order.
     */
    public final void sendThreeBytes(int b1, int b2, int b3) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 29);
            packet.writer().writeByte(b1);
            packet.writer().writeByte(b2);
            packet.writer().writeByte(b3);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 34 with one short.
     */
    public final void sendShort(short value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 34);
            packet.writer().writeShort(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 92: a short, then a string. sendShortStringByte starts the same way and appends a
     * byte.
     */
    public final void sendShortString(short value, String s) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 92);
            packet.writer().writeShort(value);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -30 sub-code -103 with one byte.
     */
    public final void sendByteD103(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -103);
            packet.writer().writeByte(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendNothing() {
    }

    /**
     * Header-only -30 sub-code -107; sendSignalG differs only in using sub-code -106.
     */
    public final void sendSignalFff() {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -107);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendSignalG() {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -106);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -30 sub-code -105 with one int; sendIntD104 uses sub-code -104 with the same payload.
     */
    public final void sendIntD105(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -105);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendIntD104(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -104);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Resets the action timer and writes one index byte per non-null unit, with no count before
     * them. Example: [unit index 3, null, unit index 7] gives command 19 with bytes 3 and 7, and
     * an all-null array sends the bare header.
     */
    public final void sendUnitIds(Unit[] units) {
        GameState.actionTimer.reset();
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 19);
            for (int i = 0; i < units.length; i++) {
                if (units[i] != null) {
                    packet.writer().writeByte(units[i].index);
                }
            }
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Timer reset, then the flag as a boolean, targetA's index, and the index of each non-null
     * entry in targetsB, with no count.
     */
    public final void sendTargetsWithFlag(Unit targetA, Unit[] targetsB, boolean flag) {
        GameState.actionTimer.reset();
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 21);
            packet.writer().writeBoolean(flag);
            packet.writer().writeByte(targetA.index);
            for (int i = 0; i < targetsB.length; i++) {
                if (targetsB[i] != null) {
                    packet.writer().writeByte(targetsB[i].index);
                }
            }
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Same command 21 layout as sendTargetsWithFlag, but the leading boolean is written as false
     * and the action timer is not reset.
     */
    public final void sendTargets(Unit targetA, Unit[] targetsB, boolean flag) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 21);
            packet.writer().writeBoolean(false);
            packet.writer().writeByte(targetA.index);
            for (int i = 0; i < targetsB.length; i++) {
                if (targetsB[i] != null) {
                    packet.writer().writeByte(targetsB[i].index);
                }
            }
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Like sendUnitIds but under command 20, also with a timer reset and no count.
     */
    public final void sendSelectedUnits(Unit[] units) {
        GameState.actionTimer.reset();
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 20);
            for (int i = 0; i < units.length; i++) {
                if (units[i] != null) {
                    packet.writer().writeByte(units[i].index);
                }
            }
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 20 layout without the timer reset.
     */
    public final void sendSelectedUnitsAlt(Unit[] units) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 20);
            for (int i = 0; i < units.length; i++) {
                if (units[i] != null) {
                    packet.writer().writeByte(units[i].index);
                }
            }
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Timer reset, then command 22 with the unit's index byte.
     */
    public final void sendUnitId(Unit unit) {
        GameState.actionTimer.reset();
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 22);
            packet.writer().writeByte(unit.index);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Commands 44, 99, 106 and 66 each carry one int in this and the matching methods below.
     */
    public final void sendIntA44(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 44);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendInt99(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 99);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendInt106(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 106);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 107 with one byte.
     */
    public final void sendByte107(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 107);
            packet.writer().writeByte(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendInt66(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 66);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Header-only commands 56, 57 and 46 are sent by this method and the next two.
     */
    public final void sendSignalH() {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 56);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendSignalI() {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 57);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendSignalJ() {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 46);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Writes count as an int, then the number of non-null units as a byte, then their indices. Two
     * passes are needed because the byte count must be written before any index. Example: count 5
     * with [unit index 2, null, unit index 9] gives int 5, byte 2, then bytes 2 and 9.
     */
    public final void sendCountedUnits(int count, Unit[] units) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 45);
            packet.writer().writeInt(count);
            int sel_count = 0;
            for (int i = 0; i < units.length; i++) {
                if (units[i] != null) {
                    sel_count++;
                }
            }
            packet.writer().writeByte(sel_count);
            for (int j = 0; j < units.length; j++) {
                if (units[j] != null) {
                    packet.writer().writeByte(units[j].index);
                }
            }
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Mode 0 sends nothing. With both lists non-empty, mode 1 uses packet code 4 and mode 2 uses
     * code 73. Those packets carry the size of items as one byte, one index byte per item, then
     * one int per entry of worlds with no count of worlds before them. If only items has entries,
     * code 60 carries their indices with no count. If only worlds has entries, code 61 carries
     * their ids. If both are empty, nothing is sent. Any exception ends the call without a printed
     * trace. Example: items holds two items and worlds holds one null entry, in mode 1. That gives
     * code 4, byte 2, the two item indices, then int -1.
     */
    public final void sendUnitLists(ObjectList items, ObjectList worlds, int mode) {
        PacketBuffer packet = null;
        try {
            if (mode != 0) {
                if (items.size() > 0 && worlds.size() > 0) {
                    if (mode == 1) {
                        packet = new PacketBuffer((byte) 4);
                    } else if (mode == 2) {
                        packet = new PacketBuffer((byte) 73);
                    }
                    packet.writer().writeByte(items.size());
                    for (int i = 0; i < items.size(); i++) {
                        Item item = (Item) items.elementAt(i);
                        packet.writer().writeByte(item.index);
                    }
                    for (int j = 0; j < worlds.size(); j++) {
                        GameWorld world = (GameWorld) worlds.elementAt(j);
                        if (world != null) {
                            packet.writer().writeInt(world.id);
                        } else {
                            packet.writer().writeInt(-1);
                        }
                    }
                } else if (items.size() > 0) {
                    packet = new PacketBuffer((byte) 60);
                    for (int i = 0; i < items.size(); i++) {
                        Item item = (Item) items.elementAt(i);
                        packet.writer().writeByte(item.index);
                    }
                } else if (worlds.size() > 0) {
                    packet = new PacketBuffer((byte) 61);
                    for (int i = 0; i < worlds.size(); i++) {
                        GameWorld world = (GameWorld) worlds.elementAt(i);
                        packet.writer().writeInt(world.id);
                    }
                }
                if (packet != null) {
                    sender.send(packet);
                    // Inside both the null check and the try, so a packet here is released only
                    // after a completed send.
                    packet.cleanup();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Command -14 with one short.
     */
    public final void sendShortNeg14(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) -14);
            packet.writer().writeShort(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command -12 with one byte.
     */
    public final void sendByteNeg12(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) -12);
            packet.writer().writeByte(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Header-only commands -9 and -10 are sent by this method and the next one.
     */
    public final void sendSignalK() {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) -9);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendSignalL() {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) -10);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 47 with two bytes.
     */
    public final void sendByteByte47(int b1, int b2) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 47);
            packet.writer().writeByte(b1);
            packet.writer().writeByte(b2);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command -23 with one string; sendUTF23b uses command 23 with the same payload.
     */
    public final void sendUTF23(String s) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) -23);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -28 sub-code -78 with one string.
     */
    public final void sendUTF78(String s) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -78);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Header-only -28 packets. This method and the next four differ only in sub-code: -122, -121,
     * -120, -119 and -101.
     */
    public final void sendSignalM() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -122);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendSignalN() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -121);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendSignalO() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -120);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendSignalP() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -119);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendSignalQ() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -101);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 43 with one int.
     */
    public final void sendInt43(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 43);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 59 with one string.
     */
    public final void sendUTF59(String s) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 59);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Commands 80, 81, 65 and 68 each carry one int in this method and the next three.
     */
    public final void sendInt80(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 80);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendInt81(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 81);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendInt65(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 65);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendInt68(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 68);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -30 sub-code -79 with one int.
     */
    public final void sendIntD79(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -79);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 79 with one string.
     */
    public final void sendUTF79(String s) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 79);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -28 sub-code -109 with one byte. The next three methods use -30 with sub-codes -93, -87 and
     * -86 and the same one-byte payload.
     */
    public final void sendByteC109(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -109);
            packet.writer().writeByte(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendByteD93(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -93);
            packet.writer().writeByte(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendByteD87(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -87);
            packet.writer().writeByte(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendByteD86(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -86);
            packet.writer().writeByte(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Reads GameWorld's selectedSlot when called and writes it as a byte under command 74.
     */
    public final void sendItemSlot() {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 74);
            packet.writer().writeByte(GameWorld.getInstance().selectedSlot);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Header-only -30 sub-code -88.
     */
    public final void sendSignalS() {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -88);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -30 sub-code -76 with one boolean.
     */
    public final void sendBool(boolean flag) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -76);
            packet.writer().writeBoolean(flag);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Header-only command 83.
     */
    public final void sendSignalT() {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 83);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Header-only -30 sub-code -85.
     */
    public final void sendSignalU() {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -85);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 100 with one byte.
     */
    public final void sendByte100(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 100);
            packet.writer().writeByte(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Writes the list size as a byte, then each world's id as an int. Example: two worlds with ids
     * 7 and 12 give byte 2, int 7, int 12. A null entry throws inside the loop, the trace is
     * printed and nothing is sent.
     */
    public final void sendIdList(ObjectList worlds) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 25);
            packet.writer().writeByte(worlds.size());
            for (int i = 0; i < worlds.size(); i++) {
                GameWorld world = (GameWorld) worlds.elementAt(i);
                packet.writer().writeInt(world.id);
            }
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Header-only -30 sub-code -84.
     */
    public final void sendSignalV() {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -84);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -30 sub-code -83 with one string.
     */
    public final void sendUTF83(String s) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -83);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 23 with one string.
     */
    public final void sendUTF23b(String s) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 23);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 24 with one string.
     */
    public final void sendUTF24(String s) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 24);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 93: the string, then a zero byte written as a constant.
     */
    public final void sendStringZero(String s, int zero) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 93);
            packet.writer().writeUTF(s);
            packet.writer().writeByte(0);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command -20 with one string.
     */
    public final void sendUTF20(String s) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) -20);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command -21 with one string; sendStringsByte also uses -21 but appends a byte.
     */
    public final void sendUTF21(String s) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) -21);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command -22 with two strings in argument order.
     */
    public final void sendTwoStrings(String s, String s1) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) -22);
            packet.writer().writeUTF(s);
            packet.writer().writeUTF(s1);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command -19 with one string.
     */
    public final void sendUTF19(String s) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) -19);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -28 sub-code -99 with two strings in argument order.
     */
    public final void sendTwoStringsC(String s, String s1) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -99);
            packet.writer().writeUTF(s);
            packet.writer().writeUTF(s1);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -30 sub-code -67: the string, the array length as an int, the raw bytes, then bytesB.
     * Example: a three-byte array gives int 3 followed by exactly three bytes, so the length
     * prefix marks where bytesB begins.
     */
    public final void sendBytesArray(String s, byte[] bytesA, byte bytesB) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -67);
            packet.writer().writeUTF(s);
            packet.writer().writeInt(bytesA.length);
            packet.writer().write(bytesA);
            packet.writer().writeByte(bytesB);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -30 sub-code -65 with one string.
     */
    public final void sendUTF65(String s) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -65);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -28 sub-code -97. The int is written before the string, the reverse of the parameter order.
     */
    public final void sendStringInt(String s, int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -97);
            packet.writer().writeInt(value);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -28 sub-code -115 with one int.
     */
    public final void sendIntC115(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -115);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Header-only -28 packets with sub-codes -113, -112, -111 and -114, sent by this method and
     * the next three.
     */
    public final void sendSignalW() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -113);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendSignalX() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -112);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendSignalY() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -111);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendSignalZ() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -114);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -30 packets with one int under sub-codes -63, -61, -62 and -60, sent by this method and the
     * next three.
     */
    public final void sendIntD63(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -63);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendIntD61(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -61);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendIntD62(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -62);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendIntD60(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket30((byte) -60);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -28 sub-code -95 with one string.
     */
    public final void sendUTF95(String s) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -95);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -28 sub-code -94: a string, then a byte.
     */
    public final void sendStringByte(String s, int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -94);
            packet.writer().writeUTF(s);
            packet.writer().writeByte(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -28 sub-code -93 with one string.
     */
    public final void sendUTF93(String s) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -93);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Header-only -28 sub-code -92.
     */
    public final void sendSignalA() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -92);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -28 sub-codes -90 and -89 each carry one int, in this method and the next.
     */
    public final void sendIntC90(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -90);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendIntC89(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -89);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Header-only -28 sub-code -91.
     */
    public final void sendSignalB() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -91);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -28 sub-code -88 with three bytes in argument order.
     */
    public final void sendThreeBytesC88(int b1, int b2, int b3) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -88);
            packet.writer().writeByte(b1);
            packet.writer().writeByte(b2);
            packet.writer().writeByte(b3);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -28 sub-codes -87 and -70 each carry one string, in this method and the next.
     */
    public final void sendUTF87(String s) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -87);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendUTF70(String s) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -70);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Header-only -28 packets with sub-codes -68, -69 and -62, sent by this method and the next
     * two.
     */
    public final void sendSignalC() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -68);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendSignalD2() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -69);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendSignalE2() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -62);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -28 sub-code -85: byte b, then int value.
     */
    public final void sendByteInt85(int b, int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -85);
            packet.writer().writeByte(b);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -28 sub-codes -105, -102 and -103 each carry one int; sendIntInt104 carries two ints under
     * -104.
     */
    public final void sendIntC105(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -105);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendIntC102(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -102);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Two ints in argument order after -28 sub-code -104.
     */
    public final void sendIntInt104(int int1, int int2) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -104);
            packet.writer().writeInt(int1);
            packet.writer().writeInt(int2);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendIntC103(int value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -103);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Header-only -28 sub-codes -82 here and -79 in the next method.
     */
    public final void sendSignalF() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -82);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendSignalG2() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -79);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 102: the unit's index byte, then the int.
     */
    public final void sendUnitInt(Unit unit, int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 102);

            packet.writer().writeByte(unit.index);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Commands 104 and 105 each carry one int, in this method and the next.
     */
    public final void sendInt104(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 104);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendInt105(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 105);
            packet.writer().writeInt(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Reads UiManager.selectedTab when called and sends it after -28 sub-code -72. The next two
     * methods put the same tab byte first under sub-codes -61, followed by the text, and -60.
     */
    public final void sendEquipCode() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -72);
            packet.writer().writeByte(UiManager.selectedTab);
            sender.send(packet);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendByteUTF(String text) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -61);
            packet.writer().writeByte(UiManager.selectedTab);
            packet.writer().writeUTF(text);
            sender.send(packet);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendSignalI2() {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) -60);
            packet.writer().writeByte(UiManager.selectedTab);
            sender.send(packet);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Resets the action timer. Example: items with ids [455, 10, 11, 456] give the index of slot
     * 1, then slot 0, then slot 3. With no unit of id 10 or 11, the packet starts directly with
     * the 455 and 456 indices.
     */
    public final void sendUnitsB(Unit[] units) {
        GameState.actionTimer.reset();
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 110);
            for (int i = 0; i < units.length; i++) {
                if (units[i] != null
                        && (units[i].item.id == 10 || units[i].item.id == 11)) {
                    packet.writer().writeByte(units[i].index);
                    // The break limits the first loop to one index: the first unit whose item id
                    // is 10 or 11.
                    break;
                }
            }
            // Scans the whole array again, regardless of where the first loop stopped, and writes
            // every unit with id 455 or 456.
            for (int j = 0; j < units.length; j++) {
                if (units[j] != null
                        && (units[j].item.id == 455
                        || units[j].item.id == 456)) {
                    packet.writer().writeByte(units[j].index);
                }
            }
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Same command 110 layout as sendUnitsB without the timer reset. It scans only slots 0 to 23,
     * so units needs at least 24 entries and any later entries are ignored.
     */
    public final void sendUnitsC(Unit[] units) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 110);
            for (int i = 0; i < 24; i++) {
                if (units[i] != null
                        && (units[i].item.id == 10 || units[i].item.id == 11)) {
                    packet.writer().writeByte(units[i].index);
                    break;
                }
            }
            for (int j = 0; j < 24; j++) {
                if (units[j] != null
                        && (units[j].item.id == 455
                        || units[j].item.id == 456)) {
                    packet.writer().writeByte(units[j].index);
                }
            }
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Timer reset, command 111, the unit's index, then the index of each entry whose item id is
     * 455, 456 or 457, in array order.
     */
    public final void sendUnitAndList(Unit unit, Unit[] units) {
        GameState.actionTimer.reset();
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 111);
            packet.writer().writeByte(unit.index);
            for (int i = 0; i < units.length; i++) {
                if (units[i] != null
                        && (units[i].item.id == 455
                        || units[i].item.id == 456 || units[i].item.id == 457)) {
                    packet.writer().writeByte(units[i].index);
                }
            }
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 111 layout without the timer reset, over the first 24 slots only.
     */
    public final void sendUnitAndListB(Unit unit, Unit[] units) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 111);
            packet.writer().writeByte(unit.index);
            for (int i = 0; i < 24; i++) {
                if (units[i] != null
                        && (units[i].item.id == 455
                        || units[i].item.id == 456 || units[i].item.id == 457)) {
                    packet.writer().writeByte(units[i].index);
                }
            }
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Timer reset, command 112, the unit's index, then the index of every entry whose item id is
     * 454.
     */
    public final void sendUnitAndListC(Unit unit, Unit[] units) {
        GameState.actionTimer.reset();
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 112);
            packet.writer().writeByte(unit.index);
            // matches counts the id-454 indices already written into the packet. The send decision
            // comes only after the loop. Example: 19 matches builds a packet of 19 indices but
            // only shows the message. 25 matches sends all 25 indices after the unit index.
            int matches = 0;
            for (int i = 0; i < units.length; i++) {
                if (units[i] != null && units[i].item.id == 454) {
                    packet.writer().writeByte(units[i].index);
                    matches++;
                }
            }
            // sent only with at least 20 matching items, otherwise a message is shown
            if (matches >= 20) {
                sender.send(packet);
            } else {
                GameState.showMessage(ClientConstants.notEnoughItemsText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the packet in both outcomes, including a packet that was built but held
            // back because too few items matched.
            packet.cleanup();
        }
    }

    /**
     * Command 113 with one short.
     */
    public final void sendShort113(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 113);
            packet.writer().writeShort(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Joins s1 and s2 with one space before writing; for example, ("red", "box") becomes "red
     * box". The empty catch drops any failure silently.
     */
    public final void sendStringsByte(String s1, String s2, byte b) {
        PacketBuffer packet = null;
        s1 = s1 + " " + s2;
        try {
            packet = new PacketBuffer((byte) -21);
            packet.writer().writeUTF(s1);
            packet.writer().writeByte(b);
            sender.send(packet);
        } catch (Exception exception) {
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 118 again, here with the string first and the short after it.
     */
    public final void sendShortString118(short value, String s) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 118);
            packet.writer().writeUTF(s);
            packet.writer().writeShort(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendShort119(short value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 119);
            packet.writer().writeByte(value);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -29 sub-code -123 with three strings. Like the other -29 senders, it catches only
     * IOException and calls cleanup inside the try.
     */
    public final void sendThreeStringsC(String a, String b, String c) {
        try {
            PacketBuffer packet = newPacket29((byte) -123);
            packet.writer().writeUTF(a);
            packet.writer().writeUTF(b);
            packet.writer().writeUTF(c);
            sender.send(packet);
            packet.cleanup();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Command 121: byte ab, then the string.
     */
    public final void sendByteString(byte ab, String s) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 121);
            packet.writer().writeByte(ab);
            packet.writer().writeUTF(s);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * -28 sub-code 122 with two bytes, ab and then value written as a byte; sendByte122 uses the
     * same header with a fixed 4 in the first position.
     */
    public final void sendByteShort122(byte ab, short value) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) 122);
            packet.writer().writeByte(ab);
            packet.writer().writeByte(value);
            sender.send(packet);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 92 as in sendShortString, with b appended after the string.
     */
    public final void sendShortStringByte(short value, String s, byte b) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 92);
            packet.writer().writeShort(value);
            packet.writer().writeUTF(s);
            packet.writer().writeByte(b);
            sender.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 123 with seven strings in argument order; cleanup runs only when every write and the
     * send complete.
     */
    public final void sendSevenStrings(String a, String b, String c, String d, String e, String f, String g) {
        try {
            PacketBuffer packet = new PacketBuffer((byte) 123);
            packet.writer().writeUTF(a);
            packet.writer().writeUTF(b);
            packet.writer().writeUTF(c);
            packet.writer().writeUTF(d);
            packet.writer().writeUTF(e);
            packet.writer().writeUTF(f);
            packet.writer().writeUTF(g);
            sender.send(packet);
            packet.cleanup();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The fixed 4 takes the place that sendByteShort122 fills with its first argument.
     */
    public final void sendByte122(byte ab) {
        PacketBuffer packet = null;
        try {
            packet = newPacket28((byte) 122);
            packet.writer().writeByte(4);
            packet.writer().writeByte(ab);
            sender.send(packet);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Resets the action timer and writes mode first; what follows depends on it. Mode 0 adds
     * my_unit, att_unit and the non-null mons indices. Mode 1 adds att_unit and mons. Modes 2 and
     * 3 add att_unit only. Example: mode 1 with att index 5 and mons [index 8, null] gives 124, 1,
     * 5, 8.
     */
    public final void sendTargetsByMode(byte mode, Unit my_unit, Unit att_unit, Unit[] mons) {
        GameState.actionTimer.reset();
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 124);
            packet.writer().writeByte(mode);
            if (mode == 0) {
                packet.writer().writeByte(my_unit.index);
                packet.writer().writeByte(att_unit.index);
                for (int i = 0; i < mons.length; i++) {
                    if (mons[i] != null) {
                        packet.writer().writeByte(mons[i].index);
                    }
                }
            } else if (mode == 1) {
                packet.writer().writeByte(att_unit.index);
                for (int i = 0; i < mons.length; i++) {
                    if (mons[i] != null) {
                        packet.writer().writeByte(mons[i].index);
                    }
                }
            } else if (mode == 2 || mode == 3) {
                packet.writer().writeByte(att_unit.index);
            }
            // Sent for every mode, including those that write nothing after the mode byte.
            sender.send(packet);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Timer reset, then command 126 with one index byte per non-null unit and no count.
     */
    public final void sendUnitsF(Unit[] units) {
        GameState.actionTimer.reset();
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 126);
            for (int i = 0; i < units.length; i++) {
                if (units[i] != null) {
                    packet.writer().writeByte(units[i].index);
                }
            }
            sender.send(packet);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Command 125 with a leading 1, then the short; sendShortMode2 writes a leading 2 and its int
     * argument as a short.
     */
    public final void sendShortMode1(short value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 125);
            packet.writer().writeByte(1);
            packet.writer().writeShort(value);
            sender.send(packet);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    public final void sendShortMode2(int value) {
        PacketBuffer packet = null;
        try {
            packet = new PacketBuffer((byte) 125);
            packet.writer().writeByte(2);
            packet.writer().writeShort(value);
            sender.send(packet);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            packet.cleanup();
        }
    }

    /**
     * Empty body; cinitclone calls it after NHQuyet.regClass(28).
     */
    public static void _cinitclone() {
    }

    /**
     * Drops the singleton; the next getInstance builds a new instance with lastX and lastY back at
     * zero.
     */
    public static void _clears() {
        instance = null;
    }

    /**
     * Same effect as _clears.
     */
    public static void clears() {
        instance = null;
    }
}
