/*
 * Holds one message string, fixed when it is made.
 */
package unnamed;

class QueueMessage
{
    private final String message;

    QueueMessage(final String message) {
        this.message = message;
    }

    String getMessage() {
        return this.message;
    }
}
