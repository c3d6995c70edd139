package prg.glz;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import prg.glz.data.entity.TConexionDB;
import prg.glz.data.entity.TFormObjeto;
import prg.glz.data.entity.TConfig;
import prg.glz.data.entity.TTpFormObjeto;
import prg.glz.data.service.ifce.TFormObjetoMgr;
import prg.util.cnv.ConvertString;

/**
 * Pruebas sobre el contexto de la librería y MariaDB; el esquema se crea vacío en cada corrida.
 */
@SpringJUnitConfig(locations = "classpath:glz-context.xml")
public abstract class BaseDb {
	@Autowired
	protected EntityManagerFactory emf;
	@Autowired
	protected DataSource dataSource;
	@Autowired
	protected TFormObjetoMgr formMgr;

	/** Graba entidades que la librería no graba (tipos, parámetros, conexiones). */
	protected void persiste(Object... arrEntidad) {
		EntityManager em = emf.createEntityManager();
		em.getTransaction().begin();
		for (Object o : arrEntidad) {
			em.persist(o);
		}
		em.getTransaction().commit();
		em.close();
	}

	protected JdbcTemplate jdbc() {
		return new JdbcTemplate(dataSource);
	}

	/** Graba el tipo de formulario si aún no existe. */
	protected void tipo(String cNombre, boolean bExcluido) {
		if (jdbc().queryForObject("select count(*) from tTpFormObjeto where cNombre = ?", Integer.class, cNombre) == 0) {
			TTpFormObjeto tp = new TTpFormObjeto();
			tp.setcNombre(cNombre);
			tp.setbExcluido(bExcluido);
			persiste(tp);
		}
	}

	protected static TFormObjeto form(String cIdForm, String cFuente) {
		TFormObjeto f = new TFormObjeto();
		f.setcIdForm(cIdForm);
		f.setcFuente(ConvertString.toByte(cFuente));
		f.setfUsuario(1);
		return f;
	}

	/** Graba el formulario si aún no existe. */
	protected void formulario(String cIdForm, String cFuente, boolean bFisico) throws Exception {
		if (jdbc().queryForObject("select count(*) from tFormObjeto where cIdForm = ?", Integer.class, cIdForm) == 0) {
			TFormObjeto f = form(cIdForm, cFuente);
			f.setbFisico(bFisico);
			formMgr.save(f);
		}
	}

	/** Mapa desde pares llave, valor. */
	public static Map<String, Object> mapa(Object... arrPar) {
		Map<String, Object> m = new HashMap<>();
		for (int i = 0; i < arrPar.length; i += 2) {
			m.put((String) arrPar[i], arrPar[i + 1]);
		}
		return m;
	}

	/** Filas de TConfig para Parametro.init: pares llave, valor. */
	public static List<TConfig> config(String... arrPar) {
		List<TConfig> lis = new ArrayList<>();
		for (int i = 0; i < arrPar.length; i += 2) {
			TConfig c = new TConfig();
			c.setcIdParametro(arrPar[i]);
			c.setcValor(arrPar[i + 1]);
			lis.add(c);
		}
		return lis;
	}

	/** Conexión a la base de las pruebas, como la define una fila de tConexionDB. */
	public static TConexionDB conexionPruebas(String cNombre) {
		TConexionDB c = new TConexionDB();
		c.setcNombre(cNombre);
		c.setcTpBD("MYSQL");
		c.setcDriverClass(propiedad("glz.db.driver"));
		c.setcUrl(propiedad("glz.db.url"));
		c.setcUsuario(propiedad("glz.db.usuario"));
		c.setcPassword(propiedad("glz.db.password"));
		return c;
	}

	/** Valor de glz.properties, o de la propiedad de sistema que lo reemplaza. */
	public static String propiedad(String cNombre) {
		Properties p = new Properties();
		try (InputStream in = BaseDb.class.getResourceAsStream("/glz.properties")) {
			p.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return System.getProperty(cNombre, p.getProperty(cNombre));
	}
}
