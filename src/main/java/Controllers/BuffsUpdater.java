/*
 * Plays a queue of buff updates one step per second, telling the listener to add, change or remove
 * each buff, then calls onFinish one step after the queue is empty. Each step polls the queue, so
 * the caller's queue is emptied as it plays.
 */
package Controllers;

import Common.Spells.Buff;
import Common.Spells.BuffsEventer;

import com.badlogic.gdx.utils.Timer;

import java.util.Queue;

public class BuffsUpdater
{
  /**
   * Seconds between steps, and also the wait before onFinish.
   */
  private static final float STEP_DUR = 1f;

  public interface IListener
  {
    void onAddBuff(Buff buff);

    void onChangeBuff(Buff buff, boolean boom, boolean value, boolean move);

    void onRemoveBuff(Buff buff);

    void onFinish();
  }

  private IListener listener = null;

  public void setListener(IListener listener)
  {
    this.listener = listener;
  }

  public void update(final Queue<BuffsEventer.BuffUpd> qBuffUpd)
  {
    final int count = qBuffUpd.size();

    // libGDX counts repeats after the first run, so three updates run at 0, 1 and 2 seconds and
    // onFinish comes at 3; an empty queue runs once, polls null, and onFinish comes at 1.
    Timer.schedule(new Timer.Task()
    {
      @Override
      public void run()
      {
        BuffsEventer.BuffUpd buffUpd = qBuffUpd.poll();
        if (buffUpd != null)
        {
          if (buffUpd.updateType == BuffsEventer.UpdateTypeEnum.utAdd)
            listener.onAddBuff(buffUpd.buff);
          else if (buffUpd.updateType == BuffsEventer.UpdateTypeEnum.utChange)
            listener.onChangeBuff(buffUpd.buff, buffUpd.boom, buffUpd.value, buffUpd.move);
          else if (buffUpd.updateType == BuffsEventer.UpdateTypeEnum.utRemove)
            listener.onRemoveBuff(buffUpd.buff);
        }

        if (qBuffUpd.size() == 0)
        {
          Timer.schedule(new Timer.Task()
          {
            @Override
            public void run()
            {
              listener.onFinish();
            }
          }, STEP_DUR);
        }
      }
    }, 0, STEP_DUR, Math.max(0, count - 1));
  }
}
