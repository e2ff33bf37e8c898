/*
 * The user id is read once in onCreate from the "user" preferences, and -1 means no one is signed
 * in. onResume fetches the orders again through getMyOrders every time, so an order created in
 * NewOrderActivity appears on return. showOrders installs a fresh adapter over each result.
 */
package it.renvivik.filmer.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.renvivik.filmer.R
import it.renvivik.filmer.databinding.ItemOrderBinding
import it.renvivik.filmer.model.MyFilmOrder
import it.renvivik.filmer.network.RetrofitClient
import kotlinx.coroutines.launch

/**
 * The signed-in user's film orders; the button opens NewOrderActivity.
 */
class MyOrdersActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyText: TextView
    private var userId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_orders)

        userId = getSharedPreferences("user", MODE_PRIVATE).getInt("user_id", -1)
        if (userId == -1) {
            Toast.makeText(this, "Ошибка: пользователь не авторизован", Toast.LENGTH_LONG).show()
            finish()
            // Returning here skips the view setup, so recyclerView and emptyText stay
            // uninitialized in this finishing instance.
            return
        }

        recyclerView = findViewById(R.id.recyclerView)
        emptyText = findViewById(R.id.emptyText)
        recyclerView.layoutManager = LinearLayoutManager(this)
        findViewById<Button>(R.id.createOrderButton).setOnClickListener {
            startActivity(Intent(this, NewOrderActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Prevents a request with the -1 id and any use of the views that onCreate never set up.
        if (userId == -1) return
        lifecycleScope.launch {
            try {
                val response = RetrofitClient.api.getMyOrders(userId)
                if (response.success) {
                    // A successful answer without an orders list is shown as an empty list.
                    showOrders(response.orders ?: emptyList())
                } else {
                    // A refusal keeps whatever list was shown before and only reports the server's
                    // message.
                    Toast.makeText(this@MyOrdersActivity, "Ошибка: ${response.message}", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Transport and decoding errors, and non-2xx statuses thrown by the suspend call,
                // all end here.
                Toast.makeText(this@MyOrdersActivity, "Ошибка загрузки заказов", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showOrders(orders: List<MyFilmOrder>) {
        // Only the empty text is toggled; the list itself stays visible and simply has no rows.
        emptyText.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val item = ItemOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return object : RecyclerView.ViewHolder(item.root) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val order = orders[position]
                val item = ItemOrderBinding.bind(holder.itemView)
                item.textFilmName.text = order.film_name
                // An order without a year shows no year line.
                item.textYear.text = order.year?.let { "Год: $it" } ?: ""
                item.textYear.visibility = if (order.year == null) View.GONE else View.VISIBLE
                // The status is shown as the server sent it, with no mapping to other text.
                item.textStatus.text = "Статус: ${order.status}"
                item.textExtraInfo.text = order.extra_info
                // Blank extra info, including whitespace only, hides its line so the card keeps no
                // empty gap.
                item.textExtraInfo.visibility = if (order.extra_info.isBlank()) View.GONE else View.VISIBLE
            }

            override fun getItemCount(): Int = orders.size
        }
    }
}
