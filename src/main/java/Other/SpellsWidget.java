/*
 * Stacks a scroll backdrop and a SpellsTable into one widget and chains their callbacks. show
 * opens the scroll, signals a sound and fades the list in. A touch on a row is passed out as
 * onSelect. selSpellAndHide highlights that spell; after the highlight delay the table fades out,
 * then the scroll is hidden and a second sound is signalled.
 */
package Other;

import Common.Spells.VoiceSpell.VoiceSpellTypeEnum;

import Resources.GameRes;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import java.util.List;

//! Виджет для отображения прокрутки с названиями заклинаний

public class SpellsWidget extends WidgetGroup {
    private final ScrollActor acScroll;
    private final SpellsTable tbSpells;

    private IListener listener;

    public interface IListener {
        void onSelect(VoiceSpellTypeEnum voiceSpell);
        void onSound();
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Preferred size is the scroll actor's size, so layouts reserve room for the whole scroll.
     */
    public float getPrefWidth() {
        return acScroll.getWidth();
    }

    public float getPrefHeight() {
        return acScroll.getHeight();
    }

    public SpellsWidget(GameRes gameRes) {
        acScroll = new ScrollActor(
                gameRes.getTex("scroll.png"),
                gameRes.getTex("scroll_top.png"),
                gameRes.getTex("scroll_bottom.png")
        );

        tbSpells = new SpellsTable(gameRes);
        tbSpells.setiListener(new SpellsTable.IListener() {

            @Override
            public void onTouch(VoiceSpellTypeEnum voiceSpellType) {
                listener.onSelect(voiceSpellType);
            }

            @Override
            public void onSel() {
                tbSpells.hide();
            }

            @Override
            public void onHide() {
                acScroll.hide();
                if(listener != null)
                    listener.onSound();
            }
        });

        // Places the list 90 px from the scroll's left edge and 28 px below its top.
        tbSpells.setPosition(90, acScroll.getHeight() - 28);

        addActor(acScroll);
        addActor(tbSpells);

        setTouchable(Touchable.enabled);
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
    }

    public void show(List<VoiceSpellTypeEnum> disableSpells) {
        acScroll.show();
        if(listener != null)
            listener.onSound();
        tbSpells.show(disableSpells);
    }

    public void hide() {
        tbSpells.hide();
    }

    /**
     * Hides the list and aborts the scroll at once, with no callbacks and no sound.
     */
    public void abort() {
        tbSpells.abort();
        acScroll.abort();
    }

    public void selSpellAndHide(VoiceSpellTypeEnum voiceSpellType) {
        tbSpells.selSpell(voiceSpellType);
    }
}
