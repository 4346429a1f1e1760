package game;

import Common.Spells.Buff;

import Resources.GameRes;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Row of buff icons laid out on an arc of radius RADIUS whose centre sits at vPoint; side selects
 * whether the arc bends down or up from the centre icon.
 */
public class BuffsWidget extends Group {

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Слушатель событий виджета.
     */
    public interface IListener {
        /**
         * Проигрывать звук.
         * @param sound звук
         */
        void onSound(GameRes.SoundType sound);

        /**
         * Нажатие на иконку баффа.
         * @param buffType тип баффа
         * @param x x-координата
         * @param y y-координата
         */
        void onTouchDown(Buff.BuffTypeEnum buffType, float x, float y);

        /**
         * Отпускание иконки баффа.
         */
        void onTouchUp();
    }
    /** Слушатель событий виджета. */
    private IListener listener;

    /** Зависимости. */
    private GameRes gameRes;
    /**
     * True places outer icons below the centre icon with rotation -angle; false places them above
     * with rotation +angle.
     */
    private boolean side;

    /** Данные. */
    // Иконки бафф/дебаффо
    private List<BuffAct> buffActs;

    /** Константы. */
    private static final float RADIUS = 250; // расстояние центра иконки до центра вьюхи
    /**
     * Added to y when side is true and subtracted when it is false.
     */
    private static final float DISTANCE = 0; // дополнительное смещение иконок по вертикали

    /** Переменные. */
    // Центр центра вьюхи(то есть центра круга)
    private final Vector2 vPoint;

    public BuffsWidget(Stage stage, GameRes gameRes, boolean side) {
        this.gameRes = gameRes;
        this.side = side;

        // Iterators work on a snapshot, so removing an icon in an animation callback cannot break
        // a loop that is already running over the list.
        buffActs = new CopyOnWriteArrayList<BuffAct>();

        setSize(stage.getWidth(), 100F);
        setOrigin(Align.center);
        clear();

        // The arc is centred horizontally on the bottom edge of the widget.
        vPoint = new Vector2(getWidth() / 2F, 0);

        // The group spans the whole stage width, so only the icons take touches and the empty
        // space passes input to actors below.
        setTouchable(Touchable.childrenOnly); // see-through groups
    }

    /**
     * The zero-length fade-in restores full alpha after an earlier fadeOut.
     */
    public void init() {
        fadeIn(0);

        buffActs.clear();
        clearChildren();
    }

    public void fadeOut(float dur) {
        addAction(Actions.fadeOut(dur));
    }

    public void fadeIn(float dur) {
        addAction(Actions.fadeIn(dur));
    }

    /**
     * Ищет иконку бафа.
     * @param buff бафф/дебафф
     */
    private BuffAct findBuffAct(Buff buff) {
        // Matches by buff id and returns the first match, or null when no icon has that id.
        Iterator<BuffAct> iter = buffActs.iterator();
        while (iter.hasNext()) {
            BuffAct act = iter.next();

            long id = act.getBuffId();
            if (id == buff.getId()) return act;
        }

        return null;
    }

    /**
     * Добавляет иконку бафа.
     * @param buff бафф/дебафф
     */
    private BuffAct addBuffActor(Buff buff) {
        // размещение иконки
        BuffAct buffActor = new BuffAct(
                gameRes.getSkin(), gameRes.getTex(buff.getBuffType()), gameRes.getTAR("battle.txt", "buff_latch"),
                buff.getMoveCount() == null
        );
        buffActor.setBuffType(buff.getBuffType());
        buffActor.setBuffId(buff.getId());
        buffActor.setListener(new BuffAct.IListener() {
            @Override
            public void onSound(GameRes.SoundType sound) {
                listener.onSound(sound);
            }
        });
        buffActor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // координаты касания
                BuffAct buffAct = (BuffAct) event.getTarget().getParent();
                Vector2 v = localToParentCoordinates(buffActor.localToParentCoordinates(new Vector2(x, y)));
                // слушатель событий
                if (listener != null) listener.onTouchDown(buffAct.getBuffType(), v.x, v.y);
                // Returning true is what makes touchUp reach this listener.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // слушатель событий
                if (listener != null) listener.onTouchUp();
            }
        });
        // The icon is added first so the count already includes it, and it is placed straight at
        // its slot for the new count.
        buffActs.add(buffActor);
        Vector3 v = getAlignedPos(buffActs.size() - 1, buffActs.size(), side);
        buffActor.setPosition(v.x, v.y, Align.center);
        addActor(buffActor);

        return buffActor;
    }

    /**
     * Добавляет бафф/дебафф.
     * @param buff бафф/дебафф
     */
    public void addBuff(Buff buff) {
        // The new icon already sits at its final slot, so the following alignment moves only the
        // older icons.
        BuffAct buffActor = addBuffActor(buff);

        // выровнивание
        align(side);

        // проигрывание анимации добавления бафа
        buffActor.animAdd(buff.getValue(), buff.getMoveCount());
    }

    /**
     * Меняет бафф/дебафф.
     * @param buff бафф/дебафф
     * @param bomb анимация вспышки
     * @param value анимация цифры значения
     * @param move анимация количества ходов
     */
    public void changeBuff(Buff buff, boolean bomb, boolean value, boolean move) {
        // Does nothing when no icon has this buff's id.
        BuffAct buffActor = findBuffAct(buff);
        if (buffActor != null) {
            if (bomb) buffActor.animBoom();
            if (value) buffActor.animValue(buff.getValue());
            if (move) buffActor.animMove(buff.getMoveCount());
        }
    }

    /**
     * Убирает бафф/дебафф.
     * @param buff бафф/дебафф
     */
    public void removeBuff(Buff buff) {
        BuffAct buffActor = findBuffAct(buff);
        if (buffActor != null) {
            // событие после анимации удаления бафа
            buffActor.setEvents(new BuffAct.IEvents() {
                @Override
                public void onRemove() {
                    // удаление
                    buffActs.remove(buffActor);
                    align(side);
                    buffActor.remove();
                }
            });

            // проигрывание анимации удаления бафа
            buffActor.animRemove();
        }
    }

    /**
     *  Установка данных виджета.
     * @param buffs баффы/дебаффы
     */
    public void setBuffs(List<Buff> buffs) {
        // Icons are rebuilt in the order of buffs, each with its add animation.
        buffActs.clear();
        clearChildren();
        for (Buff buff : buffs) addBuffActor(buff).animAdd(buff.getValue(), buff.getMoveCount());

        // выровнивание
        align(side);
    }

    /**
     * Выравнивание иконок.
     * @param side сторона баффа/дебаффа
     */
    private void align(boolean side) {
        for (int i = 0; i < buffActs.size(); i++) align(i, side);
    }

    /**
     * Выравнивание иконки.
     * @param index индекс иконки
     * @param side сторона баффа/дебаффа
     */
    private void align(int index, boolean side) {
        Vector3 v = getAlignedPos(index, buffActs.size(), side);
        BuffAct buffAct  = buffActs.get(index);
        if (buffAct.getX() != v.x || buffAct.getY() != v.y) {
            buffAct.animAlign(v.x, v.y);
        }
    }

    /** Вычисление выровненной позиции - центр круга + вектор со смещением под углом к оси ординат. */
    private Vector3 getAlignedPos(int index, int count, boolean side) {
        // z carries the icon's rotation in degrees, not depth.
        Vector3 v = new Vector3();

        // угол (в градусах) между иконками
        float angStep = 24F;

        // вычисление смещения до начала
        float angBeg = -angStep * (count - 1) / 2F;

        // вычисление очередной позиции
        float ang = angBeg + index * angStep;
        // Worked example at 24 degrees: x = vPoint.x + sin(24)*250 ≈ vPoint.x + 101.7, and y =
        // cos(24)*250 - 250 ≈ -21.6 when side is true, or +21.6 when it is false.
        if (side) v.set(
                (float) Math.sin(Math.toRadians(ang)) * RADIUS + vPoint.x,
                (float) Math.cos(Math.toRadians(ang)) * RADIUS - RADIUS + vPoint.y + DISTANCE,
                -ang // поворот на угол к оси ординат
        );
        else v.set(
                (float) Math.sin(Math.toRadians(ang)) * RADIUS + vPoint.x,
                (float) Math.cos(Math.toRadians(ang)) * -RADIUS + RADIUS - vPoint.y - DISTANCE,
                ang // поворот на угол к оси ординат
        );

        return v;
    }
}
