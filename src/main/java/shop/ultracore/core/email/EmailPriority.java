package shop.ultracore.core.email;

/**
 * Priorità delle email
 */
public enum EmailPriority {
    /**
     * Turned into X-Priority values by EmailManager: LOW is 5, NORMAL 3, HIGH 1.
     */
    LOW,
    NORMAL,
    HIGH
}
