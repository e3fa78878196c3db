package messaging;

import replies.ReplyAdapter;

// Implemented by the host: sends the message and calls reply.reply(answer) with the framework's answer
public interface MessageSender {

    void send(Object message, ReplyAdapter reply);
}
