/*
 * A message queue: put adds one message, take hands one back.
 */
package unnamed;

interface MessageQueue
{
    void put(Object message) throws InterruptedException;

    Object take();
}
