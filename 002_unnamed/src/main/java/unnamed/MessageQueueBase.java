/*
 * Wraps a BlockingMessageQueue so subclasses take QueueMessage items while any caller offers plain
 * strings; an interrupted put prints its stack trace and drops that message.
 */
package unnamed;

abstract class MessageQueueBase
{
    private MessageQueue queue;
    
    MessageQueueBase() {
        this.queue = new BlockingMessageQueue();
    }
    
    protected final QueueMessage takeFromQueue() {
        return (QueueMessage)this.queue.take();
    }
    
    public final void offerMessage(final String message) {
        try {
            final QueueMessage queueMessage = new QueueMessage(message);
            this.queue.put(queueMessage);
        }
        catch (InterruptedException ex) {
            ex.printStackTrace(System.err);
        }
    }
}
