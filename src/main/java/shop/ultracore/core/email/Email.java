/*
 * Carries everything one outgoing message needs: the sender and its password, the recipient, the
 * subject, the body, the priority and whether the body is HTML. All of it is fixed at
 * construction, and EmailManager only reads it back.
 */
package shop.ultracore.core.email;

/**
 * Un email da inviare con EmailManager
 */
public class Email {
    private final String from;
    private final char[] password;
    private final String to;
    private final String subject;
    private final String body;
    private final EmailPriority priority;
    /**
     * True makes the body arrive as text/html and false as text/plain, as EmailManagerTest checks.
     */
    private final boolean html;

    public Email(String from, char[] password, String to, String subject, String body, EmailPriority priority, boolean html) {
        this.from = from;
        this.password = password;
        this.to = to;
        this.subject = subject;
        this.body = body;
        this.priority = priority;
        this.html = html;
    }

    public String getFrom() {
        return from;
    }

    public char[] getPassword() {
        return password;
    }

    public String getTo() {
        return to;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public EmailPriority getPriority() {
        return priority;
    }

    public boolean isHtml() {
        return html;
    }
}
