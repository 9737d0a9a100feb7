// Stands in for the push service (Firebase Cloud Messaging), which can't be had here: it hands a
// message sent to a topic to that topic's subscribers and keeps the last message of each topic.
package com.lanvino.standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class PushService {
    private static final Map<String, String> last = new ConcurrentHashMap<>();
    private static final Map<String, List<Consumer<String>>> subscribers = new ConcurrentHashMap<>();

    private PushService() {}

    public static void send(String topic, String data) {
        last.put(topic, data);
        for (Consumer<String> s : subscribers.getOrDefault(topic, List.of())) s.accept(data);
    }

    public static void subscribe(String topic, Consumer<String> subscriber) {
        subscribers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(subscriber);
    }

    public static String lastMessage(String topic) {
        return last.get(topic);
    }
}
