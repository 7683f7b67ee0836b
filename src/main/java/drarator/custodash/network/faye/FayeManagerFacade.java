package drarator.custodash.network.faye;

import org.json.JSONObject;

/**
 * Интрфейс для работы с сервисом
 */
public interface FayeManagerFacade {
    /**
     * Интрфейс для получения соответствующих сообщений по текущей сессии
     */
    interface FayeListener {
        /**
         * Событие, сигнализирующее, что сессия установлена и можно отправлять сообщения
         */
        void onConnect();

        /**
         * Событие, сигнализирующее, что сессия разорвана и надо переподключиться, если надо
         */
        void onDisconnect();

        /**
         * Событие при получении сообщения. ВНИМАНИЕ! Обработчик сообщения будет вызван в UIThread
         *
         * @param message сообщение
         */
        void onMessage(JSONObject message);
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// PUBLIC
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    void connectToChat(String idFrom, String idTo, drarator.custodash.network.faye.FayeListener listener);
    void disconnectFromChat(String idFrom, String idTo);
    void sendMessage(String idFrom, String idTo, JSONObject jsonObject);
}
