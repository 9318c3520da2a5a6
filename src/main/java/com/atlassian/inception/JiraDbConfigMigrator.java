/*
 * Reads the database settings of an older JIRA installation from entityengine.xml and Tomcat's
 * server.xml into a serializable bean, then writes them as dbconfig.xml into the home directory
 * that JiraUpgradeHelper reports. loadDbConfig returns null when entityengine.xml or its
 * datasource element is missing, and saveDbConfig returns false for a null bean, so a load result
 * can be passed straight to a save. Fields that stay null are left out of the written file. Both
 * input files go through parse, which turns every external entity into empty input.
 */
package com.atlassian.inception;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;

public class JiraDbConfigMigrator {
    /**
     * The fields are private but are filled and read directly by the enclosing class; only
     * databaseType has a getter.
     */
    public static class DbConfigBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String databaseType;
        private String schemaName;
        private String url;
        private String driverClass;
        private String userName;
        private String password;

        public String getDatabaseType() {
            return databaseType;
        }
    }

    private final String installationDir;

    public JiraDbConfigMigrator(String installationDir) {
        this.installationDir = installationDir;
    }

    public DbConfigBean loadDbConfig() throws IOException {
        File entityEngineXml = new File(installationDir, "atlassian-jira/WEB-INF/classes/entityengine.xml");
        if (!entityEngineXml.isFile()) {
            return null;
        }
        // Only the first datasource element is used; item(0) gives null when there is none, which
        // ends the load with null.
        Element datasource = (Element) parse(entityEngineXml).getElementsByTagName("datasource").item(0);
        if (datasource == null) {
            return null;
        }
        DbConfigBean bean = new DbConfigBean();
        // getAttribute returns an empty string for a missing attribute, so databaseType becomes ""
        // rather than null and is still written out as an empty element.
        bean.databaseType = datasource.getAttribute("field-type-name");
        // An empty schema name becomes null so that add omits schema-name from dbconfig.xml
        // instead of writing an empty element.
        bean.schemaName = datasource.getAttribute("schema-name").isEmpty() ? null : datasource.getAttribute("schema-name");
        File serverXml = new File(installationDir, "conf/server.xml");
        // Without server.xml the bean keeps null url, driver, user and password, and none of these
        // elements are written.
        if (serverXml.isFile()) {
            NodeList resources = parse(serverXml).getElementsByTagName("Resource");
            for (int i = 0; i < resources.getLength(); i++) {
                Element resource = (Element) resources.item(i);
                // Every Resource named jdbc/JiraDS overwrites the earlier values, so the last one
                // in the file wins.
                if ("jdbc/JiraDS".equals(resource.getAttribute("name"))) {
                    bean.driverClass = resource.getAttribute("driverClassName");
                    bean.url = resource.getAttribute("url");
                    bean.userName = resource.getAttribute("username");
                    bean.password = resource.getAttribute("password");
                }
            }
        }
        return bean;
    }

    public boolean saveDbConfig(DbConfigBean bean) throws IOException {
        if (bean == null) {
            return false;
        }
        // Needs jira.home to be set (see isHomeDirDefined), since getHomeDir trims that property
        // without a null check; the home directory must also exist, or FileOutputStream throws
        // FileNotFoundException.
        File dbConfigXml = new File(new JiraUpgradeHelper(installationDir).getHomeDir(), "dbconfig.xml");
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = (Element) doc.appendChild(doc.createElement("jira-database-config"));
            add(root, "name", "defaultDS");
            add(root, "delegator-name", "default");
            add(root, "database-type", bean.databaseType);
            add(root, "schema-name", bean.schemaName);
            Element jdbc = (Element) root.appendChild(doc.createElement("jdbc-datasource"));
            add(jdbc, "url", bean.url);
            add(jdbc, "driver-class", bean.driverClass);
            add(jdbc, "username", bean.userName);
            add(jdbc, "password", bean.password);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The Apache XSLT output key sets a two-space indent width; INDENT alone leaves the
            // width to the transformer.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            try (OutputStream out = new FileOutputStream(dbConfigXml)) {
                transformer.transform(new DOMSource(doc), new StreamResult(out));
            }
        } catch (ParserConfigurationException | TransformerException e) {
            // Parser and transformer failures are wrapped so callers only handle IOException.
            throw new IOException(e);
        }
        return true;
    }

    /**
     * Null values are skipped, so the element is absent rather than empty; an empty string still
     * yields an empty element.
     */
    private static void add(Element parent, String name, String value) {
        if (value != null) {
            parent.appendChild(parent.getOwnerDocument().createElement(name)).setTextContent(value);
        }
    }

    private static Document parse(File file) throws IOException {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Every external entity or DTD reference resolves to empty input, so parsing never
            // fetches the DTD the file names.
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            return builder.parse(file);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
    }
}
