package ru.braravik;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeDetector implements GestureDetector.OnGestureListener {

	/**
	 * Состояние жеста
	 */
	public enum GestureType {SWIPE_LEFT, SWIPE_RIGHT, SWIPE_UP, SWIPE_DOWN, SINGLETAP, MOVE, LONGCLICK, POINTER_DOWN}

	/**
	 * Максимальное отклонение по вертикали для горизонтального свайпа
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	/**
	 * Минимальная длина свайпа
	 */
	private static final int SWIPE_MIN_DISTANCE = 20;
	/**
	 * Пороговое значение скорости
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;

	/**
	 * Интерфейс для отслеживания всех изменений состояния
	 */
	public interface OnSwipeListener {
		/**
		 * Вызывается при изменении состояния
		 * @param type тип действия
		 * @param distanceX положение X или смещение
		 * @param distanceY положение Y или смещение
		 * @return <b>true</b>, если это действие обработано
		 */
		boolean onGesture(GestureType type, float distanceX, float distanceY);
	}

	/**
	 * Обработчик событий на тач-экране
	 */
	private GestureDetector mGestureDetector;
	
	/**
	 * Слушатель
	 */
	private OnSwipeListener mListener;
	
	/**
	 * Конструктор
	 */
	public SwipeDetector(OnSwipeListener aListener) {
		setListener(aListener);
	}
	
	/**
	 * Установить наблюдатель
	 * @param aListener слушатель или <b>null</b>
	 */
	public void setListener(OnSwipeListener aListener) {
		mListener = aListener;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Down and single tap pass the touch position.
		return notifyListener(GestureType.POINTER_DOWN, e.getX(), e.getY());
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		// A fling with more than 250 px of vertical travel is rejected before any direction test,
		// so it yields no swipe at all.
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
			//Слишком большое по высоте
			return false;
		}
		
		// Horizontal directions are tested first, so a diagonal fling that passes both axes counts
		// as left or right. Example: 30 px left, 40 px down, velocityX 150 gives SWIPE_LEFT.
		if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			//Влево
			result = notifyListener(GestureType.SWIPE_LEFT, 0, 0);
		} else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			//Вправо
			result = notifyListener(GestureType.SWIPE_RIGHT, 0, 0);
		
		} else if ((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
			//Вверх
			result = notifyListener(GestureType.SWIPE_UP, 0, 0);
		} else if ((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
			//Вниз
			result = notifyListener(GestureType.SWIPE_DOWN, 0, 0);
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		notifyListener(GestureType.LONGCLICK, 0, 0);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// MOVE passes scroll offsets since the previous scroll event, not positions.
		return notifyListener(GestureType.MOVE, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return notifyListener(GestureType.SINGLETAP, e.getX(), e.getY());
	}

	/**
	 * Обрабатывает событие тача
	 * @param event данные
	 * @return результат обработки детектором жестов
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// The detector is created lazily on the first touch event and then reused for every later
		// event.
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(this);
			// Long press is switched off, so this detector never calls onLongPress and LONGCLICK
			// is not reported.
			mGestureDetector.setIsLongpressEnabled(false);
		}
		return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Отправляет уведомление слушателю
	 * @param aType тип действия
	 * @param aDistanceX положение X или смещение
	 * @param aDistanceY положение Y или смещение
	 */
	private boolean notifyListener(GestureType aType, float aDistanceX, float aDistanceY) {
		// With no listener the gesture is reported as unhandled.
		if (mListener != null) {
			return mListener.onGesture(aType, aDistanceX, aDistanceY);
		}
		return false;
	}
}
