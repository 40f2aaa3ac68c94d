/*
 * Shows the products of one sub-category in a list. On first view creation it starts a background
 * thread that reads the asset "<identifier>.xml" and parses each RECORD element into a Product. It
 * then posts returnRes to the UI thread, which copies the products into the adapter. The
 * identifier and nameId are kept in the fragment arguments, and onCreate reads them back before
 * onCreateView runs. The worker replaces productList with a new list while the adapter keeps the
 * list it got in onCreate, so returnRes must add each item explicitly. Tapping a row opens a
 * dialog that can open the store page for that product's article number.
 */
package com.apps.billigfylla;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProductListFragment extends Fragment {
	// -------- VARIABLES--------------
	private String identifier; // sub category id
	private int nameId; // sub category name id
	private ArrayList<Product> productList = new ArrayList<Product>();
	private ProgressDialog m_ProgressDialog = null;
	private ProductAdapter adapter;
	private final boolean SHOW_DIALOG = false;
	/**
	 * The dialog's yes button appends a product's article number to this to form the page it
	 * opens.
	 */
	private static final String BOLAGET_URL = "http://www.systembolaget.se/Sok-dryck/Dryck/?varuNr=";
	/**
	 * Must run on the UI thread because it changes the adapter. getProducts posts it even after a
	 * failed load, and then it adds only the records parsed before the failure, if any.
	 */
	public Runnable returnRes = new Runnable() {
		@Override
		public void run() {
			if (productList != null && productList.size() > 0) {
				for (int i = 0; i < productList.size(); i++)
					adapter.add(productList.get(i));
			}
			adapter.notifyDataSetChanged();
		}
	};

	// -------- METHODS --------------

	/* Constructor; the system uses the empty one to recreate the fragment from its arguments */
	public ProductListFragment() {
	}

	/**
	 * The values also go into the arguments because a fragment rebuilt by the system gets only
	 * those, through the empty constructor.
	 */
	public ProductListFragment(String identifier, int nameId) {
		this.identifier = identifier;
		this.nameId = nameId;
		Bundle args = new Bundle();
		args.putString("identifier", identifier);
		args.putInt("nameId", nameId);
		setArguments(args);
	}

	/**
	 * Loads the asset named "<identifier>.xml" off the UI thread, for the activity the fragment has now.
	 */
	public void populate(){
		// Read once on the calling thread and captured, so the worker never calls getActivity
		// itself.
		final Activity activity = getActivity();
		// try to get the xml
		Thread thread = new Thread(null, new Runnable() {
			public void run() {
				// For example, identifier "12" reads the asset "12.xml".
				getProducts(activity, identifier + ".xml");
			}
		}, "MagentoBackground");
		thread.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		ListView lv = rootView.findViewById(R.id.list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id){
				VisitSystembolagetDialogFragment dialog = new VisitSystembolagetDialogFragment(productList.get(pos).getexternalID());
				dialog.show(getFragmentManager(), "visitBolagetDialog");
			}
		});
		// Loads only while the list is empty, so a view recreated after a load reuses the parsed
		// products instead of reading the asset again.
		if(productList.size() == 0)
			populate();

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both constructors end up with the same state here, since the values come from the
		// arguments. The adapter is also created here, before onCreateView attaches it to the
		// list.
		identifier = getArguments().getString("identifier");
		nameId = getArguments().getInt("nameId");
		// set up the adapter
		adapter = new ProductAdapter(getActivity(), R.layout.row, productList);
	}

    /**
     * Copies the stream in 4096-byte chunks until read returns a value not above 0. It then
     * decodes all bytes at once as UTF-8, so a multi-byte character split across two chunks still
     * decodes correctly.
     */
    private String loadTextFile(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024 * 4];
        int len;

        while((len = inputStream.read(buf)) > 0) {
            outputStream.write(buf, 0, len);
        }

        return new String(outputStream.toByteArray(), "UTF8");
    }

	@Override
	public void onStart() {
		super.onStart();
		System.out.println(identifier);
	}

	// getters
	public String getIdentifier() {
		return identifier;
	}

	public int getNameId() {
		return nameId;
	}

	/* Gets all the products */
	private void getProducts(final Activity activity, String url){
		try {
            String xmlLocal = null;

			// Replaces the list instead of clearing it. The adapter still holds the earlier list,
			// and returnRes copies from this new one into it.
			productList = new ArrayList<Product>();

            AssetManager assetManager = activity.getAssets();
            InputStream inputStream = null;
            // An IOException goes on to the catch below, which shows the failed load.
            try {
                inputStream = assetManager.open(url);
                xmlLocal = loadTextFile(inputStream);
            } finally {
                // Closes the asset whether or not reading failed. An error on close is ignored so
                // it cannot replace an earlier read error.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

			Document doc = XMLfunctions.XMLfromString(xmlLocal);
			// Each RECORD element becomes one Product. The tags below map to Product fields, and
			// "Varnummer" becomes the article number used in the store URL.
			NodeList nodes = doc.getElementsByTagName("RECORD");

			for (int i = 0; i < nodes.getLength(); i++) {
				Product product = new Product();
				Element e = (Element) nodes.item(i);
				product.setexternalID(XMLfunctions.getValue(e, "Varnummer"));
				product.setmainName(XMLfunctions.getValue(e, "Namn"));
				product.setsubName(XMLfunctions.getValue(e, "Namn2"));
				product.setcategory(XMLfunctions.getValue(e, "Varugrupp"));
				product.setcountry(XMLfunctions.getValue(e, "Ursprunglandnamn"));
				product.setpercentage(XMLfunctions.getValue(e, "Alkoholhalt"));
				product.setprice(XMLfunctions.getValue(e, "Prisinklmoms"));
				product.setvolume(XMLfunctions.getValue(e, "Volymiml"));
				product.setCPK(XMLfunctions.getValue(e, "CPK"));
				productList.add(product);
			}
			
		} catch (Exception e) {
			// Any exception while loading or parsing lands here and only shows a short message.
			// Parsing stops at the failing record.
			final Context context = activity.getApplicationContext();
			// Toasts need a looper: show it on the UI thread, not on this background thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(context, "Kunde inte ansluta till servern!", Toast.LENGTH_SHORT);
					toast.show();
				}
			});
		}
		// Posted in every case, after success or after the catch, so each load refreshes the
		// adapter once.
		activity.runOnUiThread(returnRes);
	}

	/**
	 * Static, with the article number kept in its arguments, so the system can rebuild the dialog
	 * without the outer fragment and still know which product to open.
	 */
	public static class VisitSystembolagetDialogFragment extends DialogFragment {
		private String externalID;
		// create an implicit intent
		Intent i = new Intent(Intent.ACTION_VIEW);

		public VisitSystembolagetDialogFragment() {
		}

		public VisitSystembolagetDialogFragment(String externalID){
			this.externalID = externalID;
			Bundle args = new Bundle();
			args.putString("externalID", externalID);
			setArguments(args);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Read from the arguments rather than the field, because the field is null after a
			// rebuild through the empty constructor.
			externalID = getArguments().getString("externalID");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.visit_bolaget_text)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// For example, article "12345" opens BOLAGET_URL followed by "12345" through
					// an implicit VIEW intent.
					i.setData(Uri.parse(BOLAGET_URL + externalID));
					startActivity(i);
				}
			})
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				// Does nothing, so the no button only closes the dialog.
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			// Create the AlertDialog object and return it
			return builder.create();
		}
	}
}
