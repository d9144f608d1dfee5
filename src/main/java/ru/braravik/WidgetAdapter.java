package ru.braravik;

/**
 * Адаптер для виджета
 * @param <T> тип базового контейнера
 */
public abstract class WidgetAdapter<T> {

	/**
	 * Привязанный наблюдатель
	 */
	private AdapterWidget<?> mObserver;

	/**
	 * Возвращает базовый контейнер для данного адаптера
	 * @return базовый контейнер
	 */
	public abstract T getData();

	/**
	 * Устанавливает вьюшку-наблюдатель для данного адаптера
	 * @param aObserver вьюшка или <b>null</b> для безнаблюдательных данных
	 */
	public final void setDataSetObserver(AdapterWidget<?> aObserver) {
		// Only one observer is kept; a new call replaces it and null detaches it.
		mObserver = aObserver;
	}

	/**
	 * Вызывает обновление виджета, поддерживающего данный адаптер
	 */
	protected final void notifyDataChanged() {
		// Without an observer the change notice is dropped.
		if (mObserver != null) {
			mObserver.handleDataChanged();
		}
	}
}
