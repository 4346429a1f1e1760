/*
 * Builds a two-column list with an icon and a capitalised title for each voice spell type except
 * vNone, keeping each row's pair in spellMap by type. show fades the rows in and can grey out
 * disabled spells; selSpell highlights one row and fades out the rest; hide fades every row out.
 * Clicks, the end of the select delay and the end of the hide fade are reported through IListener,
 * so a caller can chain selection, hiding and its own follow-up.
 */
package Other;

import Common.Spells.VoiceSpell;
import Common.Spells.VoiceSpell.VoiceSpellTypeEnum;

import Resources.GameRes;

import android.util.Pair;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SpellsTable extends Table {
    /**
     * Seconds for rows to fade in; SEL_SHOW_TIMEOUT is how long a chosen row stays highlighted
     * before onSel, and FADEOUT_TIMEOUT how long rows take to fade out.
     */
    private static final float FADEIN_TIMEOUT = 0.5f;
    private static final float SEL_SHOW_TIMEOUT = 0.6f;
    private static final float FADEOUT_TIMEOUT = 0.3f;
    private Skin skin;
    private Map<VoiceSpell.VoiceSpellTypeEnum, Pair<Image,Label>> spellMap;
    private GameRes gameRes;
    /**
     * One-shot actions placed at the end of action sequences, so the listener hears when a delay
     * or fade has run its course.
     */
    private final Action actSel;
    private final Action actHide;

    private IListener iListener;
    public interface IListener {
        void onTouch(VoiceSpellTypeEnum voiceSpell);
        void onSel();
        void onHide();
    }

    public void setiListener(IListener iListener) {
        this.iListener = iListener;
    }

    public SpellsTable(GameRes gameRes) {
        this.gameRes = gameRes;
        skin = gameRes.getSkin();

        spellMap = new HashMap<VoiceSpellTypeEnum, Pair<Image,Label>>();

        // Every cell is left-aligned with 5 px side and 1 px vertical padding, and the rows stack
        // from the table's top-left.
        defaults().left().padLeft(5).padRight(5).padTop(1).padBottom(1);
        left().top();

        fillTable();

        actSel = new Action() {
            @Override
            public boolean act(float delta) {
                if(iListener != null)
                    iListener.onSel();
                return true;
            }
        };

        actHide = new Action() {
            @Override
            public boolean act(float delta) {
                if(iListener != null)
                    iListener.onHide();
                return true;
            }
        };

        setTouchable(Touchable.enabled);
    }

    private void fillTable() {
        for(final VoiceSpellTypeEnum voiceSpellType : VoiceSpellTypeEnum.values()) {
            if(voiceSpellType == VoiceSpellTypeEnum.vNone)
                continue;

            Image image = new Image();
            // Rows start fully transparent and stay hidden until show fades them in.
            image.setColor(1,1,1,0);

            String spellTitle = VoiceSpell.getVoiceSpellTitle(voiceSpellType);
            // Upper-cases only the first character, so a title such as "fire" becomes "Fire".
            String capSpellTitle = Character.toString(spellTitle.charAt(0)).toUpperCase() + spellTitle.substring(1);

            Label label = new Label(capSpellTitle, skin, "spell-scroll");
            label.setColor(1,1,1,0);
            label.setAlignment(Align.topLeft);
            label.addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    // The spell is looked up again from the label's lowercased text, not from the
                    // loop variable.
                    Label label = (Label)event.getListenerActor();
                    if(label != null)
                        if(iListener != null)
                            iListener.onTouch(VoiceSpell.getSpellTypeByVoiceTitle(label.getText().toString().toLowerCase()));
                }
            });

            add(image).width(40).height(40);
            // row() ends the line, so each spell takes one image-plus-label row.
            add(label).row();

            spellMap.put(voiceSpellType, Pair.create(image,label));
        }

    }

    /**
     * Shows every row in the enabled style, whatever disabled list an earlier call used.
     */
    public void show() {
        for(Pair<Image,Label>pair : spellMap.values()) {
            pair.first.setColor(Color.WHITE);
            pair.second.setStyle(skin.get("spell-scroll", Label.LabelStyle.class));
            // The near-instant fade-out drops alpha to zero from any level, so each call restarts
            // a full 0.5 s fade-in.
            pair.first.addAction(
                    Actions.sequence(
                            Actions.fadeOut(0.001f),
                            Actions.fadeIn(FADEIN_TIMEOUT)));
            pair.second.addAction(
                    Actions.sequence(
                            Actions.fadeOut(0.001f),
                            Actions.fadeIn(FADEIN_TIMEOUT)));
        }
    }

    public void show(List<VoiceSpellTypeEnum> disableSpells) {
        if(!isVisible())
            setVisible(true);

        for(VoiceSpellTypeEnum voiceSpellType : VoiceSpellTypeEnum.values()) {
            if(voiceSpellType == VoiceSpellTypeEnum.vNone)
                continue;

            Pair<Image,Label> pair = spellMap.get(voiceSpellType);

            // A null list leaves every spell enabled; listed spells get a grey icon and the
            // disabled label style, but they still fade in and keep their click listener.
            if(disableSpells != null && disableSpells.contains(voiceSpellType)) {
                pair.first.setColor(Color.GRAY);
                pair.second.setStyle(skin.get("spell-scroll-disable", Label.LabelStyle.class));
            }
            else {
                pair.first.setColor(Color.WHITE);
                pair.second.setStyle(skin.get("spell-scroll", Label.LabelStyle.class));
            }
            pair.first.addAction(
                    Actions.sequence(
                            Actions.fadeOut(0.001f),
                            Actions.fadeIn(FADEIN_TIMEOUT)));
            pair.second.addAction(
                    Actions.sequence(
                            Actions.fadeOut(0.001f),
                            Actions.fadeIn(FADEIN_TIMEOUT)));
        }
    }

    public void hide() {
        Iterator<Pair<Image,Label>> iter = spellMap.values().iterator();
        // Only the first row's label carries actHide, so onHide fires once, after its 0.3 s fade;
        // every row fades for the same time, so it does not matter which row map order yields.
        Pair<Image,Label> pair = iter.next();

        pair.first.addAction(Actions.fadeOut(FADEOUT_TIMEOUT));
        pair.second.addAction(
                Actions.sequence(
                    Actions.fadeOut(FADEOUT_TIMEOUT),
                    actHide));


        while(iter.hasNext()) {
            pair = iter.next();
            pair.first.addAction(Actions.fadeOut(FADEOUT_TIMEOUT));
            pair.second.addAction(Actions.fadeOut(FADEOUT_TIMEOUT));
        }
    }

    public void abort() {
        setVisible(false);
    }

    public void selSpell(VoiceSpellTypeEnum voiceSpellType) {
        Pair<Image,Label> sel = spellMap.get(voiceSpellType);
        // A type with no row, such as vNone, gets no highlight and no onSel, but every row still
        // fades out below.
        if(sel != null) {
            sel.second.setStyle(skin.get("spell-scroll-sel", Label.LabelStyle.class));
            // The chosen row stays visible, and after 0.6 s actSel sends onSel.
            sel.second.addAction(
                Actions.sequence(
                    Actions.delay(SEL_SHOW_TIMEOUT),
                    actSel));
        }

        Iterator<Pair<Image,Label>> iter = spellMap.values().iterator();
        Pair<Image,Label> pair;
        while(iter.hasNext()) {
            pair = iter.next();
            if (pair != sel) {
                pair.first.addAction(Actions.fadeOut(FADEOUT_TIMEOUT));
                pair.second.addAction(Actions.fadeOut(FADEOUT_TIMEOUT));
            }
        }
    }
}
