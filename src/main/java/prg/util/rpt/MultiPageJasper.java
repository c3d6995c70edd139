/*
 * Compiles JRXML templates from one directory, fills each with its own parameters and data, and
 * exports all of them together as a single PDF. Callers add reports with addJRxml in the order
 * their pages should appear. They then call escribeReportPDF to write to any stream, or
 * enviaReportPDF to send the file as an HTTP download. The list of filled reports is the only
 * state shared between these steps, and it only grows.
 */
package prg.util.rpt;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimplePdfExporterConfiguration;

import prg.glz.FrameworkException;

public class MultiPageJasper
    {
     /**
      * Directory that holds the JRXML files; each file name is appended to it after a slash.
      */
     private String  cRutaReporte;
     /**
      * Filled reports in the order they were added, exported together as one document.
      */
     private List<JasperPrint> arrListReporte;

     public MultiPageJasper(String cRutaReporte) throws FrameworkException
      {
       File f= new File(cRutaReporte);
       // Only an existing regular file is rejected; a path that does not exist yet passes this
       // check.
       if(f.isFile())
            throw new FrameworkException("La ruta de reportes debe ser un directorio : "+cRutaReporte);
       this.cRutaReporte=f.getPath();
       arrListReporte= new ArrayList<>();
    } 

     public void addJRxml(String cArchivoJRxml,Map<String, Object> oMapPrm) throws FrameworkException
      {
        // Without a data source the report is filled from a JREmptyDataSource holding a single
        // empty record, so only the parameters drive its content.
        addJRxml(cArchivoJRxml,oMapPrm, new JREmptyDataSource());
      }
     public void addJRxml(String cArchivoJRxml,Map<String, Object> oMapPrm,JRDataSource oDataSource) throws FrameworkException
      {
        JasperReport report;
        try{ 
            // The template is compiled on every call with no caching, so adding the same file
            // twice compiles it twice.
            report = JasperCompileManager.compileReport(cRutaReporte+"/"+cArchivoJRxml);
        }catch(JRException e){ throw new FrameworkException("No se pudo compilar :"+cRutaReporte+"/"+cArchivoJRxml,e); }
    
        JasperPrint fRep;

        try{
             fRep = JasperFillManager.fillReport(report, oMapPrm, oDataSource );
           }catch(JRException e){ throw new FrameworkException("Al combinar PDF con MAP:"+cRutaReporte+"/"+cArchivoJRxml,e); }

        arrListReporte.add(fRep);
       }

     public void enviaReportPDF(HttpServletResponse oResponseHttp,String cNombreBajada) throws FrameworkException
       {
           // Spaces become underscores because the filename header value is not quoted: "Informe
           // Mensual.pdf" is sent as "Informe_Mensual.pdf".
           String cAdj=cNombreBajada.replaceAll(" ", "_");
           
            // Headers are set before the body is written, since they cannot change once the PDF
            // starts streaming.
            oResponseHttp.setContentType("application/pdf; charset=UTF-8");
            oResponseHttp.setCharacterEncoding("UTF-8");
            oResponseHttp.setHeader("Content-Disposition", "attachment;filename="+cAdj ); 
            oResponseHttp.setHeader("Content-Transfer-Encoding", "binary"); 
            try
            {
             escribeReportPDF(oResponseHttp.getOutputStream());
             }
            catch(IOException e)
           { throw new FrameworkException("Al obtener response.getOutputStream()",e); }
       }

       public void escribeReportPDF(OutputStream oStream) throws FrameworkException
         {
          JRPdfExporter exporter = new JRPdfExporter();
          SimplePdfExporterConfiguration config = new SimplePdfExporterConfiguration();
          config.setCreatingBatchModeBookmarks( true );
         SimpleOutputStreamExporterOutput exporterOutput = new SimpleOutputStreamExporterOutput(oStream);

         // All filled reports go in as one batch input, in list order.
         exporter.setExporterInput(SimpleExporterInput.getInstance( arrListReporte ));  

         exporter.setExporterOutput(exporterOutput);
         try
          {
           exporter.exportReport();
          }
          catch(JRException e)
          { throw new FrameworkException("Al escribir sobre el stream",e);}
        }

}
