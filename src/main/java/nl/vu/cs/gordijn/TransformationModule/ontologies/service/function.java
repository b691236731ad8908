/*
 * Models a typed dependency between two service elements as an RDF-backed concept. It holds a
 * start element, an end element, a canonical type name and three string flags. The flags say
 * whether the first element may appear alone, whether the second may, and whether both may be
 * combined. initialize fills these through init and then records the function on both elements, so
 * the dependency can be reached from either side. fullNameIs turns a full name or a two-letter
 * abbreviation into the canonical name that init and nameIsValid compare against. Each property is
 * a PropertyInfo that the constructor registers in the inherited property store, and
 * toString(StringBuffer, String) reads the same properties.
 */
package nl.vu.cs.gordijn.TransformationModule.ontologies.service;

import de.dfki.rdf.util.PropertyInfo;
import de.dfki.rdf.util.PropertyStore;
import de.dfki.rdf.util.RDFResource;

import java.io.Serializable;

public class function extends concept implements Serializable
{
	/**
	 * Sets the function's own properties first, then adds the reverse references: from gets this
	 * as a function it is dependee of, and to gets it as one it depends on. Both elements are
	 * dereferenced here, so neither may be null.
	 */
	public void initialize(service_element from, service_element to, String type)
	{
		init(from, to, type);

		from.putSe_isDependeeOf_function(this);
		to.putSe_isDependentOn_function(this);
	}

	/**
	 * The type may be spelled out or abbreviated; for example "CE" becomes "Core/Enhancing", which
	 * is stored as the name and gives first-alone TRUE, second-alone FALSE and combination TRUE.
	 */
	public void init(service_element firstArgument, service_element secondArgument,
			String functionType)
	{
		putFunction_startsAt_se(firstArgument);
		putFunction_endsAt_se(secondArgument);
		putFunction_hasA_name(fullNameIs(functionType));

		// The type must be one that fullNameIs recognises. Any other type yields null, and the
		// equals call below then throws after both ends and a null name have already been stored.
		// "no function" matches no branch, so the three flags stay unset.
		String tempName = fullNameIs(functionType);
		if (tempName.equals("Core/Enhancing"))
		{
			// Flags are stored as the strings "TRUE" and "FALSE", not as booleans, so readers must
			// compare text.
			putFunction_allowsFirst_se_alone("TRUE");
			putFunction_allowsSecond_se_alone("FALSE");
			putFunction_allowsCombinationOf_se("TRUE");
		}

		else if (tempName.equals("Core/Supporting"))
		{
			putFunction_allowsFirst_se_alone("FALSE");
			putFunction_allowsSecond_se_alone("FALSE");
			putFunction_allowsCombinationOf_se("TRUE");
		}

		else if (tempName.equals("BUndled"))
		{
			putFunction_allowsFirst_se_alone("FALSE");
			putFunction_allowsSecond_se_alone("FALSE");
			putFunction_allowsCombinationOf_se("TRUE");
		}

		else if (tempName.equals("Optional Bundle"))
		{
			putFunction_allowsFirst_se_alone("TRUE");
			putFunction_allowsSecond_se_alone("FALSE");
			putFunction_allowsCombinationOf_se("TRUE");
		}

		else if (tempName.equals("SUbstituting"))
		{
			// SUbstituting is the only type that lets either element stand alone, and, like
			// EXcluding, it forbids combining them.
			putFunction_allowsFirst_se_alone("TRUE");
			putFunction_allowsSecond_se_alone("TRUE");
			putFunction_allowsCombinationOf_se("FALSE");
		}

		else if (tempName.equals("EXcluding"))
		{
			putFunction_allowsFirst_se_alone("TRUE");
			putFunction_allowsSecond_se_alone("FALSE");
			putFunction_allowsCombinationOf_se("FALSE");
		}
	}

	/**
	 * Accepts exactly the six canonical names that fullNameIs produces. "no function" and
	 * abbreviations such as "SU" give false. An unset name also gives false, because the exception
	 * from calling equals on it is caught.
	 */
	public boolean nameIsValid()
	{
		try
		{
			if (this.getFunction_hasA_name().equals("SUbstituting"))
				return true;
			else if (this.getFunction_hasA_name().equals("BUndled"))
				return true;
			else if (this.getFunction_hasA_name().equals("Core/Enhancing"))
				return true;
			else if (this.getFunction_hasA_name().equals("Core/Supporting"))
				return true;
			else if (this.getFunction_hasA_name().equals("EXcluding"))
				return true;
			else if (this.getFunction_hasA_name().equals("Optional Bundle"))
				return true;
			else
				return false;
		} catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Maps each canonical name to itself and each abbreviation to its full form, for example "OB"
	 * to "Optional Bundle"; "-" also means "no function". Matching is exact and case-sensitive,
	 * and any other input returns null.
	 */
	public String fullNameIs(String name)
	{
		if (name.equals("no function") || name.equals("-"))
			return "no function";
		else if (name.equals("Core/Supporting") || name.equals("CS"))
			return "Core/Supporting";
		else if (name.equals("Core/Enhancing") || name.equals("CE"))

			return "Core/Enhancing";
		else if (name.equals("BUndled") || name.equals("BU"))

			return "BUndled";
		else if (name.equals("Optional Bundle") || name.equals("OB"))

			return "Optional Bundle";
		else if (name.equals("EXcluding") || name.equals("EX"))

			return "EXcluding";
		else if (name.equals("SUbstituting") || name.equals("SU"))

			return "SUbstituting";
		else
			return null;

	}

	protected PropertyInfo m_function_allowsSecond_se_alone = PropertyInfo
			.createStringProperty("function_allowsSecond_se_alone", false);

	public void putFunction_allowsSecond_se_alone(
			String p_function_allowsSecond_se_alone)
	{
		m_function_allowsSecond_se_alone.putValue(p_function_allowsSecond_se_alone);
	}

	public String getFunction_allowsSecond_se_alone()
	{
		return (String) m_function_allowsSecond_se_alone.getValue();
	}

	protected PropertyInfo m_function_allowsFirst_se_alone = PropertyInfo
			.createStringProperty("function_allowsFirst_se_alone", false);

	public void putFunction_allowsFirst_se_alone(String p_function_allowsFirst_se_alone)
	{
		m_function_allowsFirst_se_alone.putValue(p_function_allowsFirst_se_alone);
	}

	public String getFunction_allowsFirst_se_alone()
	{
		return (String) m_function_allowsFirst_se_alone.getValue();
	}

	protected PropertyInfo m_function_allowsCombinationOf_se = PropertyInfo
			.createStringProperty("function_allowsCombinationOf_se", false);

	public void putFunction_allowsCombinationOf_se(
			String p_function_allowsCombinationOf_se)
	{
		m_function_allowsCombinationOf_se.putValue(p_function_allowsCombinationOf_se);
	}

	public String getFunction_allowsCombinationOf_se()
	{
		return (String) m_function_allowsCombinationOf_se.getValue();
	}

	protected PropertyInfo m_function_hasA_name = PropertyInfo.createStringProperty(
			"function_hasA_name", false);

	public void putFunction_hasA_name(String p_function_hasA_name)
	{
		m_function_hasA_name.putValue(p_function_hasA_name);
	}

	public String getFunction_hasA_name()
	{
		return (String) m_function_hasA_name.getValue();
	}

	/**
	 * Declared for service_element values, but the second put overload also lets callers store a
	 * plain RDFResource.
	 */
	protected PropertyInfo m_function_startsAt_se = PropertyInfo.createInstanceProperty(
			"function_startsAt_se", new Class[] { service_element.class }, false);

	public void putFunction_startsAt_se(service_element p_function_startsAt_se)
	{
		m_function_startsAt_se.putValue(p_function_startsAt_se);
	}

	public void putFunction_startsAt_se(RDFResource p_function_startsAt_se)
	{
		m_function_startsAt_se.putValue(p_function_startsAt_se);
	}

	/**
	 * The capitalised getter casts to service_element, so it only succeeds when the stored value
	 * is one; the lowercase getter returns the same value as an RDFResource.
	 */
	public service_element GetFunction_startsAt_se()
	{
		return (service_element) m_function_startsAt_se.getValue();
	}

	public RDFResource getFunction_startsAt_se()
	{
		return (RDFResource) m_function_startsAt_se.getValue();
	}

	protected PropertyInfo m_function_endsAt_se = PropertyInfo.createInstanceProperty(
			"function_endsAt_se", new Class[] { service_element.class }, false);

	public void putFunction_endsAt_se(service_element p_function_endsAt_se)
	{
		m_function_endsAt_se.putValue(p_function_endsAt_se);
	}

	public void putFunction_endsAt_se(RDFResource p_function_endsAt_se)
	{
		m_function_endsAt_se.putValue(p_function_endsAt_se);
	}

	public service_element GetFunction_endsAt_se()
	{
		return (service_element) m_function_endsAt_se.getValue();
	}

	public RDFResource getFunction_endsAt_se()
	{
		return (RDFResource) m_function_endsAt_se.getValue();
	}

	/**
	 * Appends the superclass output, then one line per property that has a value. The two element
	 * references are printed in short form on the following line, indented by sIndent plus seven
	 * spaces.
	 */
	public void toString(StringBuffer sb, String sIndent)
	{
		super.toString(sb, sIndent);
		if (m_function_allowsSecond_se_alone.getValue() != null)
			sb.append(sIndent + "-> function_allowsSecond_se_alone: "
					+ m_function_allowsSecond_se_alone.getValue() + "\n");
		if (m_function_allowsFirst_se_alone.getValue() != null)
			sb.append(sIndent + "-> function_allowsFirst_se_alone: "
					+ m_function_allowsFirst_se_alone.getValue() + "\n");
		if (m_function_allowsCombinationOf_se.getValue() != null)
			sb.append(sIndent + "-> function_allowsCombinationOf_se: "
					+ m_function_allowsCombinationOf_se.getValue() + "\n");
		if (m_function_hasA_name.getValue() != null)
			sb.append(sIndent + "-> function_hasA_name: " + m_function_hasA_name.getValue()
					+ "\n");
		if (m_function_startsAt_se.getValue() != null)
			sb.append(sIndent
					+ "-> function_startsAt_se:\n"
					+ sIndent
					+ "       "
					+ ((RDFResource) m_function_startsAt_se.getValue()).toStringShort()
					+ "\n");
		if (m_function_endsAt_se.getValue() != null)
			sb.append(sIndent
					+ "-> function_endsAt_se:\n"
					+ sIndent
					+ "       "
					+ ((RDFResource) m_function_endsAt_se.getValue()).toStringShort()
					+ "\n");
	}

	public static final Class[] KNOWN_SUBCLASSES = new Class[] {};

	/**
	 * Field initialisers have already created the PropertyInfo objects by the time this body runs,
	 * so they can be registered here.
	 */
	public function()
	{
		initPropertyStore();
	}

	private void initPropertyStore()
	{
		PropertyStore ps = getPropertyStore();
		ps.addProperty(m_function_allowsSecond_se_alone);
		ps.addProperty(m_function_allowsFirst_se_alone);
		ps.addProperty(m_function_allowsCombinationOf_se);
		ps.addProperty(m_function_hasA_name);
		ps.addProperty(m_function_startsAt_se);
		ps.addProperty(m_function_endsAt_se);
	}
}
