package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A first-in first-out queue; take waits until a message is there.
 */
class BlockingMessageQueue implements MessageQueue
{
    private final LinkedBlockingQueue queue = new LinkedBlockingQueue();

    public void put(final Object message) {
        // the queue has no bound, so offer always takes the message, also on an interrupted thread
        this.queue.offer(message);
    }

    public Object take() {
        while (true) {
            try {
                return this.queue.take();
            }
            catch (InterruptedException ex) {
                // keep waiting: a message is owed to the caller
            }
        }
    }
}
