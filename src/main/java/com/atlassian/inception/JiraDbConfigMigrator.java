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

public class JiraDbConfigMigrator
{
    public static class DbConfigBean implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private String databaseType;
        private String schemaName;
        private String url;
        private String driverClass;
        private String userName;
        private String password;

        public String getDatabaseType()
        {
            return databaseType;
        }
    }

    private final String installationDir;

    public JiraDbConfigMigrator(String installationDir)
    {
        this.installationDir = installationDir;
    }

    public DbConfigBean loadDbConfig() throws IOException
    {
        File entityEngineXml = new File(installationDir, "atlassian-jira/WEB-INF/classes/entityengine.xml");
        if (!entityEngineXml.isFile())
        {
            return null;
        }
        NodeList datasources = parse(entityEngineXml).getElementsByTagName("datasource");
        if (datasources.getLength() == 0)
        {
            return null;
        }
        Element datasource = (Element) datasources.item(0);
        DbConfigBean bean = new DbConfigBean();
        bean.databaseType = datasource.getAttribute("field-type-name");
        bean.schemaName = datasource.getAttribute("schema-name").isEmpty() ? null : datasource.getAttribute("schema-name");
        File serverXml = new File(installationDir, "conf/server.xml");
        if (serverXml.isFile())
        {
            NodeList resources = parse(serverXml).getElementsByTagName("Resource");
            for (int i = 0; i < resources.getLength(); i++)
            {
                Element resource = (Element) resources.item(i);
                if ("jdbc/JiraDS".equals(resource.getAttribute("name")))
                {
                    bean.driverClass = resource.getAttribute("driverClassName");
                    bean.url = resource.getAttribute("url");
                    bean.userName = resource.getAttribute("username");
                    bean.password = resource.getAttribute("password");
                    break;
                }
            }
        }
        return bean;
    }

    public boolean saveDbConfig(DbConfigBean bean) throws IOException
    {
        if (bean == null)
        {
            return false;
        }
        File dbConfigXml = new File(new JiraUpgradeHelper(installationDir).getHomeDir(), "dbconfig.xml");
        try
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("jira-database-config");
            Element jdbc = doc.createElement("jdbc-datasource");
            Element[] parents = {root, jdbc};
            String[][][] values = {
                    {{"name", "defaultDS"}, {"delegator-name", "default"}, {"database-type", bean.databaseType}, {"schema-name", bean.schemaName}},
                    {{"url", bean.url}, {"driver-class", bean.driverClass}, {"username", bean.userName}, {"password", bean.password}}};
            for (int i = 0; i < parents.length; i++)
            {
                for (String[] value : values[i])
                {
                    if (value[1] != null)
                    {
                        Element element = doc.createElement(value[0]);
                        element.setTextContent(value[1]);
                        parents[i].appendChild(element);
                    }
                }
            }
            root.appendChild(jdbc);
            doc.appendChild(root);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            try (OutputStream out = new FileOutputStream(dbConfigXml))
            {
                transformer.transform(new DOMSource(doc), new StreamResult(out));
            }
        }
        catch (ParserConfigurationException | TransformerException e)
        {
            throw new IOException(e);
        }
        return true;
    }

    private static Document parse(File file) throws IOException
    {
        try
        {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            return builder.parse(file);
        }
        catch (ParserConfigurationException | SAXException e)
        {
            throw new IOException(e);
        }
    }
}
