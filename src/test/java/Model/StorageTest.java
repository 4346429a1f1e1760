/*
 * Under Robolectric, checks that Storage keeps the user id and the chosen character when a new
 * Storage is opened on the same application. It also checks that clear wipes them both in memory
 * and in what a later Storage reads. Each Storage comes from open(), and each account from
 * account().
 */
package Model;

import Common.Spells.SpellMap;
import Common.UserPersonage.UserPers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static Common.Spells.SpellHelper.SpellTypeEnum.*;
import static Common.UserPersonage.Personage.PersTypeEnum.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Every callback of the listener is empty, so only the stored values are tested.
     */
    private static Storage open() {
        Storage storage = new Storage(RuntimeEnvironment.getApplication());
        storage.setListener(new Storage.IListener() {
            public void onPlayerList() { }
            public void onPersLoad() { }
            public void onPersId() { }
        });
        return storage;
    }

    /**
     * The two characters get different decks, so the spell-list comparison below tells p2 from p1.
     */
    private static UserPers account() {
        SpellMap fire = new SpellMap(), energy = new SpellMap();
        fire.set(steFireBall, 5);
        energy.set(steThunder, 3);
        energy.set(steStar, 2);
        UserPers account = new UserPers();
        account.addPersSpells("p1", cteFireGirl, "first", fire);
        account.addPersSpells("p2", cteTesla, "second", energy);
        return account;
    }

    @Test
    public void userAndChosenCharacterSurviveRestartAndClearDropsThem() {
        Storage storage = open();
        storage.setUserId("u1");
        storage.setUserPers(account());
        // With nothing saved yet, setUserPers selects p1, the first character added.
        assertEquals("first character by default", "p1", storage.getSelPersId());
        storage.setSelPersId("p2");

        Storage again = open();
        assertEquals("u1", again.getUserId());
        assertEquals("p2", again.getSelPersId());
        // Logging in again with the same account must not reset the saved p2 to the default p1.
        again.setUserPers(account());
        assertEquals("login keeps the saved choice", "p2", again.getSelPersId());
        assertEquals(cteTesla, again.getSelPersType());
        assertEquals(account().getPersSpells("p2").toList(), again.getPersSpells(again.getSelPersId()).toList());

        again.clear();
        assertNull(again.getUserId());
        assertNull(again.getSelPersId());
        // A third Storage shows that clear reached what is persisted, not only the instance's
        // fields.
        Storage fresh = open();
        assertNull(fresh.getUserId());
        assertNull(fresh.getSelPersId());
    }
}
