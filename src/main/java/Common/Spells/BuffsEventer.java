/*
 * Turns successive snapshots of a buff list into queued add, change and remove updates. Each
 * execute call compares the given list with a map of clones kept from earlier calls, queues a
 * BuffUpd for each difference and updates the map, so the next call compares against this one. The
 * queue is rebuilt on every call and exposed through getBuffUpdQueue.
 */
package Common.Spells;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BuffsEventer {
    public enum UpdateTypeEnum {
        utAdd,
        utChange,
        utRemove
    }
    /**
     * buff is a clone taken when the update was queued, so later changes to the caller's buff
     * don't alter it.
     */
    public class BuffUpd {
        public UpdateTypeEnum updateType;
        public Buff buff;
        public boolean boom;//значение в diff значимое
        public boolean value;//значение в value изменилось
        public boolean move;//изменилось кол-во оставшихся ходов
        public BuffUpd(UpdateTypeEnum updateType, Buff buff) {
            this.updateType = updateType;
            this.buff = buff;
            this.boom = false;
            this.value = false;
            this.move = false;
        }
    }
    private final long buffUpdTime = 1200;
    private Map<Long, Buff> buffMap;
    private final List<Long> delBuff;

    private Queue<BuffUpd> qBuffUpd;

    public BuffsEventer() {
        buffMap = new ConcurrentHashMap<>();
        delBuff = new CopyOnWriteArrayList<>();
        // Orders by ascending id, then utAdd before utChange before utRemove for the same id; it
        // never returns 0. Example: ids 3 and 5 poll 3 first. PriorityQueue keeps this order for
        // poll, not for iteration.
        Comparator<BuffUpd> comparator = new Comparator<BuffUpd>() {
            @Override
            public int compare(BuffUpd lhs, BuffUpd rhs) {
                int i = -1;
                if(lhs.buff.getId() >= rhs.buff.getId() ) {
                    if (lhs.buff.getId() == rhs.buff.getId()) {
                        if (lhs.updateType.ordinal() >= rhs.updateType.ordinal()) {
                            i = 1;
                        }
                    } else {
                        i = 1;
                    }
                }
                return i;
            }
        };
        qBuffUpd = new PriorityQueue<>(30, comparator);
    }

    public void clear() {
        buffMap.clear();
        qBuffUpd.clear();
    }

    public void execute(final List<Buff> buffs) {
        // Updates not taken since the previous call are dropped here.
        qBuffUpd.clear();
        for (Buff buff : buffs) {
            // A buff that is unseen and already inactive gets no utAdd, only the utRemove below.
            if (!buffMap.containsKey(buff.getId()) && buff.isActive()) {
                qBuffUpd.add(new BuffUpd(UpdateTypeEnum.utAdd, buff.clone()));
                buffMap.put(buff.getId(), buff.clone());
            } else if (buffMap.containsKey(buff.getId())) {

                // Depends only on the current diff, so a non-empty diff yields a change on every
                // call.
                boolean fBoom = !buff.getDiff().isEmpty();
                boolean fValue = !buff.getValue().equals(buffMap.get(buff.getId()).getValue());
                // A null moveCount never counts as a move change.
                boolean fMove = (buff.getMoveCount() != null && !buff.getMoveCount().equals(buffMap.get(buff.getId()).getMoveCount()));

                if (fBoom || fValue || fMove) {
                    BuffUpd buffUpd = new BuffUpd(UpdateTypeEnum.utChange, buff.clone());
                    buffUpd.boom = fBoom;
                    buffUpd.value = fValue;
                    buffUpd.move = fMove;

                    qBuffUpd.add(buffUpd);

                    buffMap.put(buff.getId(),  buff.clone());
                }
            }
            // Runs after the add and change checks, so one buff can queue both a change and a
            // remove.
            if (!buff.isActive()) {
                qBuffUpd.add(new BuffUpd(UpdateTypeEnum.utRemove, buff.clone()));
                buffMap.remove(buff.getId());
            }
        }

        //Удаляем то чего нет
        delBuff.clear();
        for (Buff buff : buffMap.values()) {
            delBuff.add(buff.getId());
        }
        for (Buff buff : buffs) {
            // getId returns a long, which boxes to Long and selects remove(Object), so this
            // removes by value, not by index.
            delBuff.remove(buff.getId());
        }
        // Ids left here were stored but absent from this list; their last stored clone goes out as
        // utRemove.
        for (Long id : delBuff) {
            qBuffUpd.add(new BuffUpd(UpdateTypeEnum.utRemove, buffMap.get(id).clone()));
            buffMap.remove(id);
        }
    }

    public Queue<BuffUpd> getBuffUpdQueue() {
        return qBuffUpd;
    }

    public long getLastUpdDur() {
        // Example: 3 queued updates give 3600.
        return qBuffUpd.size() * buffUpdTime;
    }
}
