/*
 * Drives both senders through the same short session so their output can be compared on one
 * server. It first sets the platform property and the screen size. It then puts a type-24 item in
 * bag slot 0 of both worlds so that the use-item calls reach that case. With nothing listening,
 * each send prints a stack trace and the run goes on.
 */
import app.net.Item;
import app.net.ServerCommands;
import app.net.Unit;
import game.net.Card;
import game.net.PacketSender;
import game.net.Piece;
import game.net.World;

/**
 * Logs in, moves, chats and uses bag slot 0 through both senders, against the game server at
 * server.host / server.port. Run: java -cp target/classes example/Example.java
 */
public class Example {

    public static void main(String[] args) {
        System.setProperty("microedition.platform", "Desktop");
        game.net.main.GameState.screenWidth = app.net.main.GameState.screenWidth = 240;
        game.net.main.GameState.screenHeight = app.net.main.GameState.screenHeight = 320;

        Card card = new Card();
        card.template = new Piece();
        card.template.type = 24;
        World.getInstance().bagItems[0] = card;
        Unit unit = new Unit();
        unit.item = new Item();
        unit.item.type = 24;
        app.net.GameWorld.getInstance().inventory[0] = unit;

        PacketSender packetSender = PacketSender.getInstance();
        packetSender.sendLogin("player", "secret", "");
        packetSender.sendPositionIfChanged(10, 20);
        // A repeat of the same point is not sent, so only 10,20 and 11,20 go out from each sender.
        packetSender.sendPositionIfChanged(10, 20);
        packetSender.sendPositionIfChanged(11, 20);
        packetSender.sendChatText("hello");
        packetSender.sendUseItem(0);

        ServerCommands serverCommands = ServerCommands.getInstance();
        serverCommands.sendLogin("player", "secret", "");
        serverCommands.sendPosition(10, 20);
        serverCommands.sendPosition(10, 20);
        serverCommands.sendPosition(11, 20);
        serverCommands.sendText("hello");
        serverCommands.useSlotItem(0);
    }
}
