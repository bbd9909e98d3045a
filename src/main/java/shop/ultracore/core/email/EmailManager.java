package shop.ultracore.core.email;

import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailManager {
    private final String host;
    private final boolean auth;
    private final boolean starttls;

    public EmailManager(String host, boolean auth, boolean starttls) {
        this.host = host;
        this.auth = auth;
        this.starttls = starttls;
    }

    /**
     * Invia un email
     *
     * @param email     Email classe
     */
    public void sendEmail(Email email) throws MessagingException, SendFailedException {
        sendEmail(email.getFrom(), email.getPassword(), email.getTo(), email.getSubject(), email.getBody(),
                email.getPriority(), email.isHtml());
    }

    /**
     * Invia un email
     *
     * @param from      Email mittente
     * @param password  Password
     * @param to        Email destinatario
     * @param subject   Soggetto
     * @param body      Corpo del messaggio
     */
    public void sendEmail(String from, char[] password, String to, String subject, String body)
            throws MessagingException, SendFailedException {
        sendEmail(from, password, to, subject, body, EmailPriority.NORMAL, false);
    }

    /**
     * Invia un email
     *
     * @param from      Email mittente
     * @param password  Password
     * @param to        Email destinatario
     * @param subject   Soggetto
     * @param body      Corpo del messaggio
     * @param html      HTML message
     */
    public void sendEmail(String from, char[] password, String to, String subject, String body, boolean html)
            throws MessagingException, SendFailedException {
        sendEmail(from, password, to, subject, body, EmailPriority.NORMAL, html);
    }

    /**
     * Invia un email
     *
     * @param from      Email mittente
     * @param password  Password
     * @param to        Email destinatario
     * @param subject   Soggetto
     * @param body      Corpo del messaggio
     * @param priority  Priorità
     */
    public void sendEmail(String from, char[] password, String to, String subject, String body, EmailPriority priority)
            throws MessagingException, SendFailedException {
        sendEmail(from, password, to, subject, body, priority, false);
    }

    /**
     * Invia un email
     *
     * @param from      Email mittente
     * @param password  Password
     * @param to        Email destinatario
     * @param subject   Soggetto
     * @param body      Corpo del messaggio
     * @param priority  Priorità
     * @param html      HTML message
     */
    public void sendEmail(String from, char[] password, String to, String subject, String body, EmailPriority priority, boolean html) throws MessagingException, SendFailedException {
        //Proprietà
        Properties properties = System.getProperties();

        //Impostare i valori delle proprietà
        properties.put("mail.smtp.host", host);
        // This uses the smtps key while the host and TLS keys use smtp, and the properties object
        // is the shared JVM one, so these values stay set for the whole process.
        properties.put("mail.smtps.auth", auth);
        properties.put("mail.smtp.starttls.enable", starttls);

        //Ottieni oggetto Session
        Session session = Session.getInstance(properties, null);

        //Creare un oggetto messaggio predefinito
        MimeMessage message = new MimeMessage(session);

        //Set Da: campo dell'intestazione
        message.setFrom(new InternetAddress(from));

        //Impostare a: Campo dell'intestazione
        message.setRecipients(Message.RecipientType.TO, to);

        //Impostare Oggetto: campo dell'intestazione
        message.setSubject(subject);

        //controlla la priorità dell'e-mail
        String priorityString = "3";
        // X-Priority uses 1 for high, 3 for normal and 5 for low; a null priority keeps the
        // default 3.
        if (priority == EmailPriority.HIGH) {
            priorityString = "1";
        } else if (priority == EmailPriority.NORMAL) {
            priorityString = "3";
        } else if (priority == EmailPriority.LOW) {
            priorityString = "5";
        }

        //Impostare l'intestazione della priorità
        message.setHeader("X-Priority", priorityString);

        //Crea il messaggio
        BodyPart messageBodyPart = new MimeBodyPart();
        // An HTML body is sent as text/html, any other as plain text.
        if (html) {
            messageBodyPart.setContent(body, "text/html; charset=utf-8");
        } else {
            messageBodyPart.setText(body);
        }

        //Crea contenuto messaggio
        Multipart multipart = new MimeMultipart();

        //Impostare testo del messaggio
        multipart.addBodyPart(messageBodyPart);

        //Dai corpo al messaggio
        message.setContent(multipart );

        //Inviare Messaggio
        Transport transport = session.getTransport("smtps");
        // The sender address is also the login name, and the password is turned into a String for
        // the call.
        try {
            transport.connect(host, from, new String(password));
            transport.sendMessage(message, message.getAllRecipients());
        } finally {
            // Closed even if connecting or sending throws.
            transport.close();
        }
    }
}
