package UI;

import Resources.GameRes;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

/**
 * Modal, fixed-position dialog built by chained calls. Each add repacks the window to fit its
 * content, and any button click hides the dialog.
 */
public class UniversalDialog extends Group
{
	private static final float horPad = 40f; // горизонтальный внутренний отступ
	private static final float verPad = 50f; // вертикальный внутренний отступ
	private Window window;
	private Table btnsTable;
	private Timer.Task updTimer; // таймер диалога
	private int timerSec; // задаваемые секунды
	private Label lTimer; // окно таймера
	private LabelCustom lTitle; // заголовк
	private Label lDesk; // последняя надпись
	private IClickListener timerEndListener; // слушатель окончания таймера
	private GameRes gameRes;
	
	
	/**
	 * Интерфейс для конопочных слушателей и таймера диалога
	 */
	public interface IClickListener
	{
		void onClick(UniversalDialog diag);
	}
	
	
	/**
	 * Собственный класс лейбла. Составной. Картинка меняется в зависимости от ширины надписи.
	 */
	private class LabelCustom extends WidgetGroup
	{
		private final float w;
		private final Image im;
		
		public LabelCustom(String text, TextureRegion frame, Label.LabelStyle style)
		{
			Label textLabel = new Label(text, style); // Сам текст
			textLabel.setPosition(0, 6, Align.center);
			textLabel.setAlignment(Align.center);
			
			// The preferred width is the text width only, not the wider frame.
			w = textLabel.getPrefWidth(); // Ширина надписи. Используется в генерации собственной минимальной ширины
			// The 60 px left and right edges stay fixed and only the middle stretches. The frame
			// is 140 wider than the text.
			im = new Image(new NinePatch(frame,60,60,0,0)); // Рамка
			im.setWidth(textLabel.getWidth() + 140); // Ширина рамки
			im.setPosition(0, 0, Align.center);
			
			addActor(im);
			addActor(textLabel);
		}
		
		@Override
		public float getPrefWidth()
		{
			return w;
		}
		
		@Override
		public float getPrefHeight()
		{
			return im.getHeight();
		}
	} // end class LabelCustom
	
	
	public UniversalDialog(GameRes gameRes)
	{
		this.gameRes = gameRes;
		build();
	}
	
	/**
	 * Билдит диалог
	 */
	private void build()
	{
		window = new Window("", gameRes.getMenuDialogStyle());
		window.defaults().space(20);
		window.padLeft(horPad).padRight(horPad).padTop(verPad).padBottom(55f);
		window.setMovable(false);
		window.setModal(true);
		btnsTable = null;
		
		updTimer = null;
		timerSec = 0;
		lTitle = null;
		
		addActor(window);
		// The dialog starts hidden until showDialog is called.
		hideDialog();
	}
	
	/**
	 * Задаёт ширину диалогу
	 */
	public UniversalDialog width(float width)
	{
		window.setWidth(width);
		pack();
		return this;
	}
	
	/**
	 * Добавляет надпись, картинку и поправляет размеры диалога
	 */
	public UniversalDialog addTitle(String text)
	{
		lTitle = new LabelCustom(text, gameRes.getTAR("common.txt","dialog_title"), gameRes.getDialogTitleLabelStyle());
		window.getTitleTable().addActor(lTitle);
		pack();
		return this;
	}
	
	/**
	 * Пакует окно и выравнивает заголовок по центру
	 */
	private void pack()
	{
		window.pack();
		// The window width changes on every pack, so the title is re-centred each time at a fixed
		// height of 44.
		if(lTitle != null) lTitle.setPosition(getWidthWithoutPad() / 2, 44);
	}
	
	/**
	 * Добавляет надпись и поправляет размеры диалога
	 */
	public UniversalDialog addDesk(String text)
	{
		Label label = new Label(text, gameRes.getDialogLabelStyle());
		lDesk = label;
		label.getStyle().background = new NinePatchDrawable(new NinePatch(gameRes.getTAR("common.txt","frame_gold"),25,25,40,40));
		label.setWrap(true);
		label.setAlignment(Align.center);
		window.add(label).width(550).row();
		pack();
		return this;
	}
	
	/**
	 * Меняет текст последней надписи
	 */
	public void setDesk(String text)
	{
		lDesk.setText(text);
		pack();
	}
	
	/**
	 * Создаёт и добавляет кнопку: в общую строку кнопок (line) или отдельной строкой
	 */
	private void addBtn(final String title, TextButton.TextButtonStyle style, final IClickListener clickListener, boolean line)
	{
		TextButton btn = new TextButton(title, style);
		btn.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				// The listener runs first, then the dialog is always hidden.
				if(clickListener != null) clickListener.onClick(UniversalDialog.this);
				hideDialog();
			}
		});
		if(line)
		{
			// The row is created on the first line button, so all line buttons share one row
			// placed where that first button was added.
			if(btnsTable == null)
			{
				btnsTable = new Table();
				window.add(btnsTable).row();
			}
			btnsTable.add(btn).spaceLeft(20).spaceRight(20);
		}
		else
		{
			// Stand-alone buttons take the delimiter image's width so they line up with the
			// delimiters.
			window.add(btn).width(gameRes.getTAR("common.txt","delimeter2").originalWidth);
			window.row();
		}
	}
	
	/**
	 * Ширина окна без учёта padding'а
	 */
	private float getWidthWithoutPad()
	{
		// Padding is subtracted from both sides.
		return window.getPrefWidth() - horPad * 2;
	}
	
	/**
	 * Высота окна без учёта padding'а
	 */
	private float getHeightWithoutPad()
	{
		return window.getPrefHeight() - verPad * 2;
	}
	
	/**
	 * Добавляет кнопку в общую строку диалоговых кнопок
	 */
	public UniversalDialog addDialogButton(final String title, TextButton.TextButtonStyle style, final IClickListener clickListener)
	{
		addBtn(title, style, clickListener, true);
		pack();
		return this;
	}
	
	/**
	 * Добавляет кнопку отдельной строкой
	 */
	public UniversalDialog addButton(final String title, TextButton.TextButtonStyle style, final IClickListener clickListener)
	{
		addBtn(title, style, clickListener, false);
		pack();
		return this;
	}
	
	/**
	 * Вставляет в диалог разделитель
	 */
	public UniversalDialog addDelimiter()
	{
		window.add(new Image(gameRes.getTAR("common.txt","delimeter2"))).row();
		pack();
		return this;
	}
	
	/**
	 * Задаёт время таймера в секундах
	 */
	public UniversalDialog setTimer(int sec)
	{
		// Only stored here; it takes effect on the next showDialog. A value of 0 or less means no
		// countdown. A positive value needs addTimer first, because the countdown writes to
		// lTimer.
		timerSec = sec;
		return this;
	}
	
	/**
	 * Добавляет в диалог надпись таймера и слушатель его окончания
	 */
	public UniversalDialog addTimer(final IClickListener clickListener)
	{
		timerEndListener = clickListener;
		lTimer = new Label("", gameRes.getDialogLabelStyle());
		lTimer.getStyle().background = new NinePatchDrawable(new NinePatch(gameRes.getTAR("common.txt","frame_gold"),25,25,40,40));
		lTimer.setAlignment(Align.center);
		window.add(lTimer).fillX().row();
		pack();
		return this;
	}
	
	/**
	 * Показывает диалог на заданное время, а потом прячет
	 */
	public void showDialog(long hideTime)
	{
		// Timer.schedule takes its delay in seconds, so hideTime is in seconds.
		Timer.schedule(new Timer.Task()
		{
			@Override
			public void run()
			{
				hideDialog();
			}
		}, hideTime);
		showDialog();
	}
	
	/**
	 * Показывает диалог в центре экрана и запускает таймер, если он задан
	 */
	public void showDialog()
	{
		// getWidth and getHeight return the window's size, so this centres the window. The group
		// must already be on a stage.
		window.setPosition((getStage().getWidth() - getWidth()) / 2, (getStage().getHeight() - getHeight()) / 2);
		window.setVisible(true);
		if(timerSec > 0)
		{
			// Cancels any running countdown, so showing the dialog again restarts the count from
			// timerSec.
			if(updTimer != null && updTimer.isScheduled()) updTimer.cancel();
			updTimer = Timer.schedule(new Timer.Task()
			{
				// Each show gets its own counter starting at timerSec.
				public int time = timerSec;
				
				@Override
				public void run()
				{
					int min = time / 60;
					int sec = time % 60;
					// Shown as mm:ss with zero padding, e.g. 75 shows 01:15.
					lTimer.setText("     " + String.format((min < 10 ? "0" : "") + "%d", min) + ":" + String
							.format((sec < 10 ? "0" : "") + "%d", sec) + "     ");
					// Repacked because the label's text width can change.
					window.pack();
					// The first run is immediate and then repeats timerSec times, once a second.
					// So it shows timerSec down to 00:00 and calls the end listener on the last
					// run; with 3 the task runs 4 times.
					if(timerEndListener != null && time <= 0) timerEndListener.onClick(UniversalDialog.this);
					time--;
				}
			}, 0, 1, timerSec);
		}
	}
	
	/**
	 * Прячет диалог и оставнавливает таймер
	 */
	public void hideDialog()
	{
		// Cancels the countdown so its end listener cannot fire while the dialog is hidden.
		if(updTimer != null && updTimer.isScheduled()) updTimer.cancel();
		window.setVisible(false);
	}
	
	@Override
	public float getWidth()
	{
		return window.getWidth();
	}
	
	@Override
	public float getHeight()
	{
		return window.getHeight();
	}
} // END class UniversalDialog
