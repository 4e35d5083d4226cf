package vue.exam.driver.control.items;

import com.vue.util.Validator;

import vue.exam.core.FileCipher;
import vue.exam.core.content.ContentNode;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.driver.ui.controllers.ResponseView;
import vue.exam.driver.ui.controllers.ScannedResponseController;

/**
 * Creates the scanned response item ({@link ScannedResponseItem}) of a scanned response node and its controller
 * ({@link ScannedResponseController}), which journals the names of the scanned pages in the store.
 */
public final class ScannedResponseModelFactory implements ResponseModelFactory<ScannedResponseItem>
{
	private final PersistenceStore store;
	private final Installation installation;
	private final FileCipher fileCipher;
	private final ResourceContainer resources;

	/**
	 * @param store journals the candidate's responses
	 * @param installation gives the temp directory the pages are scanned into and the result directory
	 * @param fileCipher decrypts the pages imported from the result directory
	 * @param resources the resources
	 */
	public ScannedResponseModelFactory(PersistenceStore store, Installation installation, FileCipher fileCipher,
			ResourceContainer resources)
	{
		Validator.notNull("store", store);
		Validator.notNull("installation", installation);
		Validator.notNull("fileCipher", fileCipher);
		Validator.notNull("resources", resources);
		this.store = store;
		this.installation = installation;
		this.fileCipher = fileCipher;
		this.resources = resources;
	}

	@Override
	public ResponseModel createResponseModel(ContentNode node)
	{
		Validator.notNull("node", node);
		return new ScannedResponseItem(node, installation, this, fileCipher, resources);
	}

	@Override
	public ResponseView createController(int index, ContentNode node, ScannedResponseItem model)
	{
		return new ScannedResponseController(index, node, model, store, fileCipher, resources, installation);
	}
}
