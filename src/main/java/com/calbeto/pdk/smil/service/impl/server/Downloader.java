/*
 * Fetches a SMIL document from a URL and returns it as an XML string. It checks a caller-supplied
 * cancel flag before connecting and again once the response stream opens. get opens the connection
 * through getConnection. downloadValidateXmlString then parses the stream into a DOM, with
 * external entities and external DTD loading turned off, and getStringFromDocument serializes it
 * back, so only well-formed XML is returned. The connection and stream are released in a finally
 * block whatever the outcome.
 */
package com.calbeto.pdk.smil.service.impl.server;

import com.calbeto.util.log.debug.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CancellationException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class Downloader {
    public interface CanCancel{
        boolean isCanceled();
        void cancel();
    }


    /*
     * get raw smil xml from a url
     */
    public String get(URL url, CanCancel canCancel) throws IOException, ParserConfigurationException, SAXException, CancellationException {
        // A flag that is already set fails fast, before any network traffic.
        if(canCancel.isCanceled()) throw new CancellationException();

        String xml = null;
        URLConnection connection = null;
        InputStream stream = null;
        try {
            connection = getConnection(url);
            stream = connection.getInputStream();
            // This second check follows the connect and response wait; after it, cancellation is
            // no longer consulted and parsing runs to completion.
            if(canCancel.isCanceled()) throw new CancellationException();

            xml = downloadValidateXmlString(stream);
        } finally {
            // close connection
            if(connection != null && ( connection instanceof HttpURLConnection) ) {
                HttpURLConnection httpconnection = (HttpURLConnection) connection;
                httpconnection.disconnect();
            }

            // close stream
            if(stream != null){
                try {
                    stream.close();
                } catch (IOException e) {
                    // A close failure is logged, not thrown, so it cannot replace the result or
                    // the exception from the try block.
                    Debug.get().warn(e.getMessage(), getClass().toString());
                }
            }
        }

        // This is null when serialization failed inside getStringFromDocument.
        return xml;
    }

    private URLConnection getConnection(URL url)  throws IOException {
        URL _url = new URL(url.toString());
        URLConnection connection = _url.openConnection();
        // A stalled read gives up after 10 s and a connect after 15 s, each surfacing as an
        // IOException.
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);

        if(connection instanceof HttpURLConnection) {
            HttpURLConnection httpconnection = (HttpURLConnection) connection;
            httpconnection.setRequestMethod("GET");
        }

        connection.setDoInput(true);
        connection.connect();
        return connection;
    }

    private String downloadValidateXmlString(InputStream stream) throws IOException, SAXException, ParserConfigurationException {

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        disableExternalEntities(dbFactory);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        // Malformed content throws SAXException here, so a non-XML response never reaches the
        // caller as a string.
        Document doc = dBuilder.parse(stream);

        String xml = getStringFromDocument(doc);
        Debug.get().log("Downloaded SMIL XML: " + xml);

        return xml;
    }

    /*
     * the xml comes from a remote server, so keep its entities from reading local files or other hosts
     */
    private void disableExternalEntities(DocumentBuilderFactory dbFactory) {
        String[] features = {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        };
        // Each feature is set separately, so a parser that lacks one still gets the others
        // applied.
        for (String feature : features) {
            try {
                dbFactory.setFeature(feature, false);
            } catch (ParserConfigurationException e) {
                // feature not supported by this parser
            }
        }
    }

    private String getStringFromDocument(Document doc)
    {
        try
        {
            DOMSource domSource = new DOMSource(doc);
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);

            final TransformerFactory tf = TransformerFactory.newInstance();
            // A transformer with no stylesheet copies the DOM unchanged into the writer.
            final Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, result);

            return writer.toString();
        }
        catch(TransformerException ex)
        {
            // On failure it prints the stack trace and returns null instead of throwing.
            ex.printStackTrace();
            return null;
        }
    }
}
