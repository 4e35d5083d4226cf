/*
 * Presents a candidate as a read-only user by forwarding each getter to one field of a
 * ResourceDescriptor. The only computed value is the photo, which is read from the descriptor's
 * file and returned base64-encoded.
 */
package vue.exam.core.script.api;

import com.vue.security.Base64StringEncoder;
import com.vue.util.Validator;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import vue.exam.driver.info.ResourceDescriptor;

/**
 * This represents the user
 */
public final class ImmutableUserImpl implements ImmutableUser
{
    /**
     * Charset name used both to turn the written image bytes into a String and to base64-encode
     * that String.
     */
    private static final String CHARACTER_SET
    ;

    /**
     * strings[0] is the image format name given to ImageIO.write; strings[1] is the label passed
     * to Validator.notNull.
     */
    private static final String[] strings;

    static
    {
        CHARACTER_SET = unmask("");

        strings = new String[]
            { unmask("")
            , unmask("")
            };
    }

    private final ResourceDescriptor proxy;

	/**
	 * Create a new user
	 * 
	 * @param proxy The assigned user
	 */
	public ImmutableUserImpl(ResourceDescriptor proxy)
	{
		Validator.notNull(strings[1], proxy);
		this.proxy = proxy;
	}

	/**
	 * Strings are stored XOR-masked with a five-character key.
	 */
	private static String unmask(String masked)
	{
		final int[] key = { 62, 17, 67, 93, 111 };
		char[] chars = masked.toCharArray();

		for (int k = 0; k < chars.length; k++)
		{
			chars[k] = (char) (chars[k] ^ key[k % 5]);
		}

		return new String(chars).intern();
	}

	public String getCandidatePhotoBase64Encoded() 
	throws IOException
	{
		File file;

		// Returns null when the descriptor has no file; read and write failures propagate as
		// IOException.
		if ((file = proxy.getFile()) == null)
		{
			return null;
		}

		BufferedImage image = ImageIO.read(file);
		ByteArrayOutputStream res = new ByteArrayOutputStream();

		ImageIO.write(image, strings[0], res);
		res.close();

		return Base64StringEncoder.toBase64((res.toString(CHARACTER_SET)), CHARACTER_SET, false);
	}
	
	/**
	 * Name parts come from fields with other names: first name from subject, middle from level,
	 * last from variant and full name from label.
	 */
	public String getFirstName()
	{
		return proxy.getSubject();
	}
	
	@Override
	public String getFullName()
	{
		return proxy.getLabel();
	}
	
	public String getLastName() 
	{
		return proxy.getVariant();
	}

	public String getMiddleName() 
	{
		return proxy.getLevel();
	}
	
	@Override
	public ImmutableAddress getPrimaryAddress() 
	{
		// Builds a new address wrapper around the descriptor's source on every call.
		return new ImmutableAddressImpl(proxy.getSource());
	}
	
	/**
	 * The primary ID comes from code and the secondary ID from version; salutation maps to
	 * category and the sortable name to searchKey.
	 */
	public String getPrimaryID() 
	{
		return proxy.getCode();
	}

	public String getSalutation()
	{
		return proxy.getCategory();
	}
	
	@Override
	public String getSecondaryID()
	{
		return proxy.getVersion();
	}
	
	public String getSortableName() 
	{
		return proxy.getSearchKey();
	}

}
