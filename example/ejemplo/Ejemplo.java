/*
 * Starts a Spring context from glz-context.xml and stores a form type named "vm" directly through
 * JPA. It then saves two forms through the TFormObjetoMgr bean and prints what GeneraFormObjeto
 * produces for one of them under a mock request. The type name matches the extension of both form
 * ids.
 */
package ejemplo;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;

import prg.glz.data.entity.TFormObjeto;
import prg.glz.data.entity.TTpFormObjeto;
import prg.glz.data.entity.TUsuario;
import prg.glz.data.service.ifce.TFormObjetoMgr;
import prg.glz.gen.GeneraFormObjeto;
import prg.util.cnv.ConvertString;

/**
 * Ejemplo: guarda dos formularios, uno que incluye al otro, y muestra el primero expandido.
 */
public class Ejemplo {
	public static void main(String[] args) throws Exception {
		// try-with-resources closes the Spring context when main ends, even on an exception.
		try (ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("glz-context.xml")) {
			// Tipo de formulario "vm", grabado con JPA
			EntityManager em = ctx.getBean(EntityManagerFactory.class).createEntityManager();
			TTpFormObjeto tipo = new TTpFormObjeto();
			tipo.setcNombre("vm");
			tipo.setbExcluido(false);
			// The EntityManager comes straight from the factory, so it is not bound to a Spring
			// transaction; the explicit begin and commit are what store the row.
			em.getTransaction().begin();
			em.persist(tipo);
			em.getTransaction().commit();
			// The manager belongs to this code, so it is closed here once the type row is
			// committed.
			em.close();

			TFormObjetoMgr formMgr = ctx.getBean(TFormObjetoMgr.class);
			// This source reads the request parameter "nombre", which is set below.
			formMgr.save(form("saludo.vm", "Hola, $request.getParameter(\"nombre\")."));
			formMgr.save(form("pagina.vm", "<p>$call.include(\"saludo.vm\")</p>"));

			MockHttpServletRequest request = new MockHttpServletRequest();
			// The value "mundo" is what the stored source reads through
			// $request.getParameter("nombre").
			request.setParameter("nombre", "mundo");
			GeneraFormObjeto gen = new GeneraFormObjeto(request, TUsuario.automata, formMgr);
			// The generated source comes back as bytes and is turned into text with
			// ConvertString.fromByte, the reverse of toByte in form.
			System.out.println(ConvertString.fromByte(gen.getFormObject("pagina.vm").getcFuente()));
		}
	}

	/**
	 * Sets only the id, the source as bytes and the user, and leaves the key unset for the save to
	 * assign.
	 */
	private static TFormObjeto form(String cIdForm, String cFuente) {
		TFormObjeto f = new TFormObjeto();
		f.setcIdForm(cIdForm);
		f.setcFuente(ConvertString.toByte(cFuente));
		f.setfUsuario(TUsuario.AUTOMATA);
		return f;
	}
}
