/*
 * Stand-in for WebLogic's Tuxedo connector (WTC): the buffer type that tpcall and tpenqueue take.
 */
package weblogic.wtc.jatmi;

public interface TypedBuffer {
}
