// Stand-in for the Hyphenate (Easemob) SDK's chat manager: the in-process service keeps each user's
// conversations in memory. A message sent to another user lands, unread, in that user's conversations.
// Delivery path: EMChatManager.deliverMessage(message) takes in a message from another user (built with
// EMMessage.createReceiveMessage, setFrom, setTo, addBody); if the current user is a recipient, the
// registered listeners hear of it at once, on the calling thread.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /** user -> (conversation id -> conversation) */
    private final Map<String, Map<String, EMConversation>> stores = new HashMap<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();

    /**
     * Conversations live in memory in this service, so there is nothing to load from storage.
     */
    public void loadAllConversations() {
    }

    private synchronized Map<String, EMConversation> store(String user) {
        Map<String, EMConversation> store = stores.get(user);
        if (store == null) {
            store = new LinkedHashMap<>();
            stores.put(user, store);
        }
        return store;
    }

    private synchronized EMConversation conversation(String user, String id, EMConversation.EMConversationType type) {
        Map<String, EMConversation> store = store(user);
        EMConversation conversation = store.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            store.put(id, conversation);
        }
        return conversation;
    }

    private static EMConversation.EMConversationType typeOf(EMMessage message) {
        return EMConversation.EMConversationType.valueOf(message.getChatType().name());
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String user = EMClient.getInstance().getCurrentUser();
        if (!createIfNotExists) {
            return store(user).get(id);
        }
        return conversation(user, id, type);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(store(EMClient.getInstance().getCurrentUser()));
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        // deleteMessages is ignored in this stub; the SDK also deletes the conversation's stored
        // messages when it is true.
        return store(EMClient.getInstance().getCurrentUser()).remove(id) != null;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : store(EMClient.getInstance().getCurrentUser()).values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** A message of the current user's conversations. */
    public synchronized EMMessage getMessage(String messageId) {
        for (EMConversation conversation : store(EMClient.getInstance().getCurrentUser()).values()) {
            EMMessage message = conversation.getMessage(messageId, false);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Keeps the message in the current user's conversation and hands a received copy to each recipient.
     */
    public void sendMessage(EMMessage message) {
        message.setFrom(EMClient.getInstance().getCurrentUser());
        conversation(message.getFrom(), message.conversationId(), typeOf(message)).appendMessage(message);
        deliverMessage(message.receivedCopy());
    }

    /**
     * The delivery path: a message from another user reaches its recipients (the addressee, or every
     * group member but the sender). Command messages are not kept; they only go to the listeners.
     */
    public void deliverMessage(EMMessage message) {
        List<String> recipients = new ArrayList<>();
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            recipients.add(message.getTo());
        } else {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(message.getTo());
            if (group != null) {
                recipients.addAll(group.getMembers());
            }
            recipients.remove(message.getFrom());
        }
        if (message.getType() != EMMessage.Type.CMD) {
            for (String recipient : recipients) {
                EMMessage copy = recipients.size() == 1 ? message : message.receivedCopy();
                conversation(recipient, message.conversationId(), typeOf(message)).appendMessage(copy);
            }
        }
        if (!recipients.contains(EMClient.getInstance().getCurrentUser())) {
            return;
        }
        List<EMMessage> messages = Collections.singletonList(message);
        List<EMMessageListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        // Listeners run here on the delivering thread; the SDK calls them from its own worker
        // thread, never the UI thread.
        for (EMMessageListener listener : current) {
            if (message.getType() == EMMessage.Type.CMD) {
                listener.onCmdMessageReceived(messages);
            } else {
                listener.onMessageReceived(messages);
            }
        }
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }
}
